/*
 * Helpers for the publisher entry point: timestamped console logging, and JSON conversion of the
 * publish request bean through one shared Jackson mapper. A request file is read into a single
 * string, which is then mapped onto the bean's setters; the reverse method turns a bean back into
 * JSON.
 */
package od.ckb.publisher.bao;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.GregorianCalendar;

import od.ckb.publisher.bean.PublisherRequestBean;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class PublisherUtilBao {
	
    /**
     * One mapper serves both directions, so any configuration on it applies to reading and writing
     * alike.
     */
    private final static ObjectMapper jacksonObjectMapper = new ObjectMapper();

    public static void logWithCurrentDateTime (String msg){
    	GregorianCalendar curDateTime = new GregorianCalendar();
		System.out.println(curDateTime.getTime() + " - " + msg);
    }


    public static PublisherRequestBean createPublisherRequestBean(String jsonFileName) throws Exception{

    	PublisherRequestBean publisherRequestBean = new PublisherRequestBean();

        StringBuilder jsonStringBuilder = new StringBuilder();

        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(jsonFileName));

            String sCurrentLine;

            // Line breaks are dropped; valid JSON still parses, since newlines only separate
            // tokens.
            while ((sCurrentLine = br.readLine()) != null) {
                jsonStringBuilder.append(sCurrentLine);
            }

        } finally {
            // Runs even when readLine throws, so the file handle is released before the exception
            // propagates.
            if (br != null) {
            	br.close();
            }
        }

        System.out.println("jsonStringBuilder: " + jsonStringBuilder.toString());

        TypeReference<PublisherRequestBean> ref = new TypeReference<PublisherRequestBean>() {};

        publisherRequestBean = jacksonObjectMapper.readValue(jsonStringBuilder.toString(), ref );

        return publisherRequestBean;
        
    }
    
    public static String createPublisherRequestJsonString(PublisherRequestBean publisherRequestBean) throws Exception{
    	StringBuilder jsonString = new StringBuilder("");

    	jsonString.append(jacksonObjectMapper.writeValueAsString(publisherRequestBean));
    	
    	return jsonString.toString();
    	
    }

}
