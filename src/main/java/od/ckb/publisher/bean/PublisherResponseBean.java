/*
 * Carries the outcome of a publish run: the request it served, a return code with a message, and
 * three file counters that main prints as statistics.
 */
package od.ckb.publisher.bean;

public class PublisherResponseBean {

	/**
	 * These fields have package access, so classes in this package can set them without the
	 * setters.
	 */
	PublisherRequestBean publisherRequestBean;
	/**
	 * main treats any non-zero value as failure and exits with 1.
	 */
	int returnCode;
	String returnMessage;
	/**
	 * Counters start at zero, which is what gets printed when publishing never ran.
	 */
	int filesInputCount;
	int filesProcessedCount;
	int filesErrorCount;

	public PublisherRequestBean getPublisherRequestBean() {
		return publisherRequestBean;
	}
	public void setPublisherRequestBean(PublisherRequestBean publisherRequestBean) {
		this.publisherRequestBean = publisherRequestBean;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public String getReturnMessage() {
		return returnMessage;
	}
	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
	public int getFilesProcessedCount() {
		return filesProcessedCount;
	}
	public int getFilesInputCount() {
		return filesInputCount;
	}
	public void setFilesInputCount(int filesInputCount) {
		this.filesInputCount = filesInputCount;
	}
	public void setFilesProcessedCount(int filesProcessedCount) {
		this.filesProcessedCount = filesProcessedCount;
	}
	public int getFilesErrorCount() {
		return filesErrorCount;
	}
	public void setFilesErrorCount(int filesErrorCount) {
		this.filesErrorCount = filesErrorCount;
	}

	
	
}
