/*
 * Holds one publish request as five strings, filled by Jackson from the request file's JSON
 * object, whose keys match the setter names, such as requestType or inputPath.
 */
package od.ckb.publisher.bean;

public class PublisherRequestBean {
    /**
     * A property missing from the JSON stays null; main passes the bean on to the publisher
     * without checking these fields.
     */
    private String requestType;
    private String requestPublishType;
    private String inputPath;
    private String outputRootPath;
    private String outputRootPublishPath;

	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getRequestPublishType() {
		return requestPublishType;
	}
	public void setRequestPublishType(String requestPublishType) {
		this.requestPublishType = requestPublishType;
	}
	public String getInputPath() {
		return inputPath;
	}
	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}
	public String getOutputRootPath() {
		return outputRootPath;
	}
	public void setOutputRootPath(String outputRootPath) {
		this.outputRootPath = outputRootPath;
	}
	public String getOutputRootPublishPath() {
		return outputRootPublishPath;
	}
	public void setOutputRootPublishPath(String outputRootPublishPath) {
		this.outputRootPublishPath = outputRootPublishPath;
	}
    
}
