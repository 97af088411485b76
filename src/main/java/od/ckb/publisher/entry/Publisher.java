/*
 * Command-line entry that runs one publish job: it takes a request JSON file and a data top path,
 * loads the request into a bean, and hands it with the path to PublisherBao. It then prints file
 * statistics and exits. A single returnCode tracks failure across the steps; once it is set to 1,
 * the publish step is skipped, and it becomes the process exit status.
 */
package od.ckb.publisher.entry;

import od.ckb.publisher.bao.PublisherBao;
import od.ckb.publisher.bao.PublisherUtilBao;
import od.ckb.publisher.bean.PublisherRequestBean;
import od.ckb.publisher.bean.PublisherResponseBean;

public class Publisher {
	public static void main(String[] args) {

		// 0 means success so far; every failure path sets it to 1, and it is never reset.
		int returnCode = 0;
		String returnMsg = "Sucessfull execution of Publisher";
		String returnMsgException = "Exception occured. See previous messages.";

		String publishRequestFile = "";
		String publishDataTopPath = "";

		PublisherRequestBean publisherRequestBean = null;
		// Empty response so statistics can be shown even when publishing is skipped
		PublisherResponseBean publisherResponseBean = new PublisherResponseBean();

		PublisherBao publisherBao = new PublisherBao();

		// ------------------------------------------------------------------------
		// Step 1. Checking input arguments
		// ------------------------------------------------------------------------
		PublisherUtilBao.logWithCurrentDateTime("Publisher started");

		// Get the args
		if (args.length == 2) {
			// Example: running with "req.json /data" gives the request file req.json and the top
			// path /data; any other argument count fails.
			publishRequestFile = args[0];
			PublisherUtilBao.logWithCurrentDateTime("Argument 1 - Publish request file: " + publishRequestFile);
			publishDataTopPath = args[1];
			PublisherUtilBao.logWithCurrentDateTime("Argument 2 - Publish data path: " + publishDataTopPath);
		} else {
			returnCode = 1;
			PublisherUtilBao.logWithCurrentDateTime("Need to provide two arguments. Publishing request file and data top path");
		}
		
		// ------------------------------------------------------------------------
		// Step 2. Get the publish request details
		// ------------------------------------------------------------------------
		try {
			// Runs even after a bad argument count; then the file name is the empty string,
			// FileReader fails to open it, and the catch below records the failure again.
			publisherRequestBean = PublisherUtilBao.createPublisherRequestBean(publishRequestFile);
		} catch (Exception e) {
			e.printStackTrace();
			returnCode = 1;
			PublisherUtilBao.logWithCurrentDateTime("Exception calling PublisherUtilBao.createPublisherRequestBean ");
		}

		// ------------------------------------------------------------------------
		// Step 3. Set  the top publish data path
		// ------------------------------------------------------------------------
		
		publisherBao.dataTopPath = publishDataTopPath;
		
		// ----------------------------------------------------------------------------------------------
		// Step 4. Call publisherBao.publish
		// ----------------------------------------------------------------------------------------------
		if  (returnCode == 0) {

			// Reached only if the arguments and the request file were both read; the response
			// returned here replaces the empty one, so its counters are shown below.
			publisherResponseBean = publisherBao.publish(publisherRequestBean);
			
			// The response's return code is the only failure signal checked from publish.
			if  (publisherResponseBean.getReturnCode() != 0 ) {
				returnCode = 1;
				PublisherUtilBao.logWithCurrentDateTime("Exception calling publisherBao.publish ");
			}
		}

		// ----------------------------------------------------------------------------------------------
		// Step 5. Display statistics
		// ----------------------------------------------------------------------------------------------
		PublisherUtilBao.logWithCurrentDateTime(" ");
		PublisherUtilBao.logWithCurrentDateTime("STATISTICS ");
		PublisherUtilBao.logWithCurrentDateTime(" ");
		PublisherUtilBao.logWithCurrentDateTime("---------------------------------------------");
		PublisherUtilBao.logWithCurrentDateTime("     Input files read count ==> " + String.valueOf(publisherResponseBean.getFilesInputCount()));
		PublisherUtilBao.logWithCurrentDateTime("Input files processed count ==> " + String.valueOf(publisherResponseBean.getFilesProcessedCount()));
		PublisherUtilBao.logWithCurrentDateTime("    Input files error count ==> " + String.valueOf(publisherResponseBean.getFilesErrorCount()));
		PublisherUtilBao.logWithCurrentDateTime("---------------------------------------------");
		PublisherUtilBao.logWithCurrentDateTime(" ");
		
		// The final message depends only on returnCode, so it stays consistent with the exit
		// status.
		if  (returnCode == 0) {
			PublisherUtilBao.logWithCurrentDateTime(returnMsg);
		} else {
			PublisherUtilBao.logWithCurrentDateTime(returnMsgException);
		}
		PublisherUtilBao.logWithCurrentDateTime("Publisher ended");
		// Exit status is 0 on success and 1 on any failure, letting a calling script test the
		// outcome.
		System.exit(returnCode);

	}
}
