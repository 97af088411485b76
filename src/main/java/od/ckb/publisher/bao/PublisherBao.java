/*
 * Validates a publishing request and then moves files from an input directory into output folders,
 * returning a response bean with a return code and file counts. publish runs
 * validatePublishingRequest first and runs processPublishingRequest only when no check failed; an
 * error from either step gives return code 1. For planogram PUBLISH, processing first creates
 * empty marker files from poglist.txt, then for each marker looks up the staged PDF under the
 * series folders and copies it to the publish root under a rebuilt name; other requests copy each
 * input file straight to its output folder. Each moved file is also copied into a "processed"
 * folder under dataTopPath and then deleted. inputFileStr and outputFileStr carry the current
 * copy's source label and destination to the email sent when a file step throws.
 */
package od.ckb.publisher.bao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import od.ckb.publisher.bean.PublisherRequestBean;
import od.ckb.publisher.bean.PublisherResponseBean;

public class PublisherBao {
	/**
	 * Root whose "processed" subfolder receives a copy of every moved file; it must be set before
	 * publish is called, because processing only concatenates it into paths.
	 */
	public String dataTopPath;
	
	//Used for email exception notification
	private String inputFileStr = "";
	/**
	 * Kept as instance state and never reset, so an exception raised before a file sets them
	 * reports the values of the last copy attempted. They start as empty strings rather than null
	 * because sendEmail calls lastIndexOf and toUpperCase on the destination.
	 */
	private String outputFileStr = "";
	private String envNm = "";
	
	/**
	 * Always returns a response holding the request. The file counts are filled in only when
	 * processing ran, so a request that fails validation reports no counts.
	 */
	public PublisherResponseBean publish (PublisherRequestBean publisherRequestBean) {
		PublisherResponseBean publisherResponseBean = new PublisherResponseBean();
		
		boolean errorsFound = false;
		
		publisherResponseBean.setPublisherRequestBean(publisherRequestBean);
		
		// Validation runs before any file work, so a rejected request leaves the input directory
		// untouched.
		errorsFound = validatePublishingRequest(publisherRequestBean);
			
		//execute only if no errors
		if(!errorsFound) {
			errorsFound = processPublishingRequest(publisherRequestBean,publisherResponseBean);
		}
		
		if (errorsFound) {
			publisherResponseBean.setReturnCode(1);
			publisherResponseBean.setReturnMessage("Errors found. See previos messages");
		} else {
			publisherResponseBean.setReturnCode(0);
			publisherResponseBean.setReturnMessage("Request was proceesed successfully");
		}
		
		return publisherResponseBean;
		
	}
	
	
	/**
	 * Runs every check instead of stopping at the first failure, so one run logs all problems with
	 * the request, and returns true if any check failed. Request type, publish type, input path
	 * and output root path are dereferenced without a null test, so a null in any of them throws
	 * out of publish.
	 */
	private boolean validatePublishingRequest(PublisherRequestBean publisherRequestBean) {
		
		boolean errorsFound = false; //used to return true when a validation encounter an error
		
		// Type comparison is exact and case-sensitive: "planogram" is rejected.
		if (!(publisherRequestBean.getRequestType().equals("PLANOGRAM") || publisherRequestBean.getRequestType().equals("FLOORPLAN") )){
			PublisherUtilBao.logWithCurrentDateTime("Invalid request type. Value provided is: " + publisherRequestBean.getRequestType());	
			errorsFound = true;
		}

		if (publisherRequestBean.getRequestType().equals("PLANOGRAM")){
			if (!(publisherRequestBean.getRequestPublishType().equals("STAGE") || publisherRequestBean.getRequestPublishType().equals("PUBLISH") ))  {
				PublisherUtilBao.logWithCurrentDateTime("Invalid request publish type for PLANNOGRAM. Valid values are STAGE and PUBLISH. Value provided is: " + publisherRequestBean.getRequestPublishType());
				errorsFound = true;
			}
			// The publish root is required for planogram PUBLISH because the renamed PDFs are
			// written there.
			if ((publisherRequestBean.getRequestPublishType().equals("PUBLISH") ) & publisherRequestBean.getOutputRootPublishPath()==null) {
				PublisherUtilBao.logWithCurrentDateTime("Invalid request. outputRootPublishPath can not be nulls for PLANNOGRAM PUBLISHING ");
				errorsFound = true;
			}			
		}
		
		if (publisherRequestBean.getRequestType().equals("FLOORPLAN")){
			if (!(publisherRequestBean.getRequestPublishType().equals("PUBLISH") ))  {
				PublisherUtilBao.logWithCurrentDateTime("Invalid request publish type for FLOORPLAN. Valid value is PUBLISH. Value provided is: " + publisherRequestBean.getRequestPublishType());
				errorsFound = true;
			}		
		}		
		
		
		//check if inputPath exists
			Path directoryPath = Paths.get(publisherRequestBean.getInputPath());
			// The input directory must also be writable because processing creates marker files in
			// it and deletes inputs from it. Files.isReadable and isWritable return false for a
			// missing path, so a missing directory logs three messages.
			if (!Files.exists(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Directory does not exists");	
				errorsFound = true;
			} 
			if (!Files.isReadable(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not readable");	
				errorsFound = true;
			} 
			if (!Files.isWritable(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not writable");	
				errorsFound = true;
			}
		//check if poglist.txt exists
			directoryPath = Paths.get(publisherRequestBean.getInputPath() + File.separator + "poglist.txt");
			// The single & evaluates both sides, so the publish type must be non-null even for
			// FLOORPLAN. poglist.txt is required only for planogram PUBLISH, where it lists the
			// marker files to create.
			if (publisherRequestBean.getRequestType().equals("PLANOGRAM")  & publisherRequestBean.getRequestPublishType().equals("PUBLISH") ) {
				if (!Files.exists(directoryPath)) {
					PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> file does not exists");	
					errorsFound = true;
				} 
			}
		//check if outpoutRootPath exists
			directoryPath = Paths.get(publisherRequestBean.getOutputRootPath());
			// For planogram PUBLISH the output root is the staging area where staged PDFs are
			// looked up and deleted; for the other requests it is where inputs are copied.
			if (!Files.exists(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Directory does not exists");	
				errorsFound = true;
			} 
			if (!Files.isReadable(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not readable");	
				errorsFound = true;
			} 
			if (!Files.isWritable(directoryPath)) {
				PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not writable");	
				errorsFound = true;
			}	

		//check if outpoutRootPublishPath exists (for PlanogramPublish)
			if (publisherRequestBean.getOutputRootPublishPath()!=null) {
				// Checked whenever a publish root is supplied, even for requests that never write
				// to it.
				directoryPath = Paths.get(publisherRequestBean.getOutputRootPublishPath());
				if (!Files.exists(directoryPath)) {
					PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Directory does not exists");	
					errorsFound = true;
				} 
				if (!Files.isReadable(directoryPath)) {
					PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not readable");	
					errorsFound = true;
				} 
				if (!Files.isWritable(directoryPath)) {
					PublisherUtilBao.logWithCurrentDateTime(directoryPath.toString() + " ==> Driectory is not writable");	
					errorsFound = true;
				}	
			}
		
		return errorsFound;
		

	}	
	
	
	/**
	 * inputFileCount counts every directory entry, including poglist.txt and bad names.
	 * processedFileCount counts files whose first copy succeeded, and errorFileCount counts bad
	 * names other than poglist.txt. Returns true only when the directory cannot be listed or a
	 * file step throws an exception other than a missing-file or access-denied one.
	 */
	private boolean processPublishingRequest(PublisherRequestBean publisherRequestBean,PublisherResponseBean publisherResponseBean) {

		boolean errorsFound = false;
		int inputFileCount = 0;
		int processedFileCount = 0;
		int errorFileCount = 0;
		
		if (publisherRequestBean.getRequestType().equals("PLANOGRAM")  & publisherRequestBean.getRequestPublishType().equals("PUBLISH") ) {
			// The markers must exist before the directory stream is opened so that the loop sees
			// them; failures inside createPogFiles are only printed.
			createPogFiles(publisherRequestBean.getInputPath(),"poglist.txt");
		}
		
		
		Path inputDirectoryPath = Paths.get(publisherRequestBean.getInputPath());


		// DirectoryStream gives no ordering, so files are handled in whatever order the file
		// system returns them.
		try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(inputDirectoryPath)) {
			for (Path file: dirStream) {
				try {
					inputFileCount = inputFileCount + 1;
					boolean validInputFileName = true;

					String derivedPathLevelOne = "";
					String derivedPathLevelTwo = "";
					String derivedPathLevelThree = "";
					Path outputStageFilePath = null;
					boolean outputStageFileExists = false;
					
					PublisherUtilBao.logWithCurrentDateTime("----------------------------------------------------------------");
					PublisherUtilBao.logWithCurrentDateTime("Processing input file: " + inputDirectoryPath + File.separator + file.getFileName().toString());
					
					//Derive output path based on file name. Names too short to hold the series (and for PUBLISH the name parts) are bad names.
					if (publisherRequestBean.getRequestType().equals("PLANOGRAM") && file.getFileName().toString().length() < (publisherRequestBean.getRequestPublishType().equals("PUBLISH") ? 8 : 4)){
						validInputFileName = false;
					} else if (publisherRequestBean.getRequestType().equals("PLANOGRAM")){
						
						// Only the first character is tested here: "U" or "u" maps to a "US"
						// folder. Index 1 is not checked.
						if (file.getFileName().toString().substring(0, 1).equals("U") || file.getFileName().toString().substring(0, 1).equals("u") ){
							derivedPathLevelOne=File.separator + "US";
						} else {
							validInputFileName = false;
						}
						
						// A failed check marks the name invalid, but the remaining checks still
						// run; none of them resets validInputFileName to true. FLOORPLAN entries
						// skip every name check, so each one counts as valid.
						if (file.getFileName().toString().substring(2, 3).equals("0")){
							derivedPathLevelTwo =File.separator + "0900 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("1")){
							derivedPathLevelTwo =File.separator + "1000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("2")){
							derivedPathLevelTwo =File.separator + "2000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("3")){
							derivedPathLevelTwo =File.separator + "3000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("4")){
							derivedPathLevelTwo =File.separator + "4000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("5")){
							derivedPathLevelTwo =File.separator + "5000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("6")){
							derivedPathLevelTwo =File.separator + "6000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("7")){
							derivedPathLevelTwo =File.separator + "7000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("8")){
							derivedPathLevelTwo =File.separator + "8000 series";
						} else if (file.getFileName().toString().substring(2, 3).equals("9")){
							derivedPathLevelTwo =File.separator + "9000 series";
						} else {
							validInputFileName = false;
						}
						
	
						// For "U12345AB", index 2 is '2', which gives "2000 series", and index 3
						// is '3', which gives "300 series", so the staging folder is root/US/2000
						// series/300 series. Digit 0 maps to "0900 series" and "099 series"
						// instead.
						if (file.getFileName().toString().substring(3, 4).equals("0")){
							derivedPathLevelThree =File.separator + "099 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("1")){
							derivedPathLevelThree =File.separator + "100 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("2")){
							derivedPathLevelThree =File.separator + "200 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("3")){
							derivedPathLevelThree =File.separator + "300 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("4")){
							derivedPathLevelThree =File.separator + "400 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("5")){
							derivedPathLevelThree =File.separator + "500 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("6")){
							derivedPathLevelThree =File.separator + "600 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("7")){
							derivedPathLevelThree =File.separator + "700 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("8")){
							derivedPathLevelThree =File.separator + "800 series";
						} else if (file.getFileName().toString().substring(3, 4).equals("9")){
							derivedPathLevelThree =File.separator + "900 series";
						} else {
							validInputFileName = false;
						}							
					}
					
					// Invalid names fall to the final else, where they are logged and left in the
					// input directory.
					if (validInputFileName) {
						Path outputFilePath;
						if (publisherRequestBean.getRequestType().equals("PLANOGRAM") & publisherRequestBean.getRequestPublishType().equals("STAGE") ) {
							// STAGE keeps the original file name inside the series folders.
							// Files.copy does not create parent directories, so those folders must
							// already exist.
							outputFilePath = Paths.get(publisherRequestBean.getOutputRootPath() + derivedPathLevelOne + derivedPathLevelTwo + derivedPathLevelThree + File.separator + file.getFileName());
						}else if (publisherRequestBean.getRequestType().equals("PLANOGRAM") & publisherRequestBean.getRequestPublishType().equals("PUBLISH") ){
							
							//Build the PDF file name from parts of the input file name
							String namePart1 = "";
							String namePart2 = "";
							String namePart3 = "";
							String namePart4 = "";
							
							String outputPlanogramPublishName = file.getFileName().toString();
							PublisherUtilBao.logWithCurrentDateTime(" ");
							PublisherUtilBao.logWithCurrentDateTime("Convert Planogram name ==> " + outputPlanogramPublishName );
							
							//convert file to target name
							namePart1 = file.getFileName().toString().substring(0, 1);
							namePart2 = file.getFileName().toString().substring(1, 6); //Location
							namePart3 = file.getFileName().toString().substring(6, 7); //Fixture
							namePart4 = file.getFileName().toString().substring(7, 8);
							
							boolean foundNonZero = false;
							String namePartTmp = "";
							// Drops only leading zeros: "01020" becomes "1020". An all-zero part
							// such as "00000" becomes empty, which leaves only parts 1, 3 and 4 in
							// the name.
							for (int i=0; i<namePart2.length(); i++)
							{
							   char c = namePart2.charAt(i);
							   if (foundNonZero)
							   {
								   namePartTmp = namePartTmp + c;
							   }
							   else if (c != '0')
							   {
								   foundNonZero = true;
								   namePartTmp = namePartTmp + c;
							   }
							}
							PublisherUtilBao.logWithCurrentDateTime("namePart2 remove leading zeroes - old - new  : " + namePart2 + " " + namePartTmp);
							namePart2 = namePartTmp;


							//Need to strip out the namePart3 and namePart4 text if numeric only
							PublisherUtilBao.logWithCurrentDateTime("namePart3 - Rmove part3 if number before logic : " + namePart3);
							// Each part is a single character, so it is removed only when that
							// character is a digit.
							if (isNumeric(namePart3)) {
								namePart3 ="";
							}
							PublisherUtilBao.logWithCurrentDateTime("namePart3 - Rmove part3 if number after logic : " + namePart3);
							

							PublisherUtilBao.logWithCurrentDateTime("namePart4 - Rmove part4 if number before logic : " + namePart4);
							if (isNumeric(namePart4)) {
								namePart4 ="";
							}							
							PublisherUtilBao.logWithCurrentDateTime("namePart4 - Rmove part4 if number after logic : " + namePart4);

							PublisherUtilBao.logWithCurrentDateTime(" Final part components:");
							PublisherUtilBao.logWithCurrentDateTime("namePart1: " + namePart1);							
							PublisherUtilBao.logWithCurrentDateTime("namePart2: " + namePart2);
							PublisherUtilBao.logWithCurrentDateTime("namePart3: " + namePart3);
							PublisherUtilBao.logWithCurrentDateTime("namePart4: " + namePart4);

							outputPlanogramPublishName = namePart1 + namePart2 + namePart3 + namePart4;
							
							PublisherUtilBao.logWithCurrentDateTime(" ");
							PublisherUtilBao.logWithCurrentDateTime("Final name ==> " + outputPlanogramPublishName );
							PublisherUtilBao.logWithCurrentDateTime(" ");
							PublisherUtilBao.logWithCurrentDateTime(" ");
							
							
							outputFilePath = Paths.get(publisherRequestBean.getOutputRootPublishPath() + File.separator + outputPlanogramPublishName + ".pdf");
							
							// The staged file is found by appending ".pdf" to the marker's full
							// name in the same series folders used by STAGE, so marker "U00345AB"
							// matches staged "U00345AB.pdf".
							outputStageFilePath = Paths.get(publisherRequestBean.getOutputRootPath() + derivedPathLevelOne + derivedPathLevelTwo + derivedPathLevelThree + File.separator + file.getFileName() + ".pdf");
							PublisherUtilBao.logWithCurrentDateTime(" ");
							PublisherUtilBao.logWithCurrentDateTime("Check if Planogram existis in staging area  ==> " + outputStageFilePath);
							
							if (Files.exists(outputStageFilePath)) {
								outputStageFileExists = true;
								PublisherUtilBao.logWithCurrentDateTime("File exists. It will be published.");
							} else {
								outputStageFileExists = false;
								PublisherUtilBao.logWithCurrentDateTime("File does not exists. It will not be published.");
							}
							
							// The empty marker is deleted whether or not a staged file was found.
							// If this delete throws, the catch skips the copy for this file.
							Files.delete(file);
						}else {
							// FLOORPLAN files go directly under the output root, with no series
							// folders.
							outputFilePath = Paths.get(publisherRequestBean.getOutputRootPath() + File.separator + file.getFileName());
						}
							
						

						// When no staged file exists, nothing is copied and no count changes, not
						// even the error count.
						if (publisherRequestBean.getRequestType().equals("PLANOGRAM") & publisherRequestBean.getRequestPublishType().equals("PUBLISH") ){
							if (outputStageFileExists) {	//process file
								//copy staged file to processed directory
								Path inputProcessedDirectoryPath = Paths.get(dataTopPath + File.separator + "processed" + File.separator + outputStageFilePath.getFileName().toString());
								PublisherUtilBao.logWithCurrentDateTime(" ");
								PublisherUtilBao.logWithCurrentDateTime("Copy staged file input  ==> " + outputStageFilePath );
								PublisherUtilBao.logWithCurrentDateTime("Copy publish file output ==> " + outputFilePath );
								
								//Details for the exception email.
								this.inputFileStr = "Pending to Final folders";		//source
								this.outputFileStr = outputFilePath.toString();		//destination
								
								// The staged file is deleted only after both copies succeed, so a
								// failed copy leaves it in staging. The count is raised right
								// after the publish copy, so it includes files whose later steps
								// failed.
								Files.copy(outputStageFilePath, outputFilePath, StandardCopyOption.REPLACE_EXISTING);			
								processedFileCount = processedFileCount + 1;
								Files.copy(outputStageFilePath, inputProcessedDirectoryPath, StandardCopyOption.REPLACE_EXISTING);
								Files.delete(outputStageFilePath);
								PublisherUtilBao.logWithCurrentDateTime("Staged file deleted ");
								PublisherUtilBao.logWithCurrentDateTime(" ");

								
							
							}
							
						} else { //all other requests besides planogram publish: copy file to output directory
						
							//copy file to output directory
							PublisherUtilBao.logWithCurrentDateTime(" ");
							PublisherUtilBao.logWithCurrentDateTime("Copy file input  ==> " + inputDirectoryPath + File.separator + file.getFileName() );
							PublisherUtilBao.logWithCurrentDateTime("Copy file output ==> " + outputFilePath );		
							
							//Details for the exception email.
							this.inputFileStr = "Staging to Pending folders";		//source
							this.outputFileStr = outputFilePath.toString();		//destination
							// Same order as for publishing: the output copy is counted first, then
							// the file is archived to processed, and the input is deleted last.
							Files.copy(file, outputFilePath, StandardCopyOption.REPLACE_EXISTING);
							processedFileCount = processedFileCount + 1;
							//move input file to proceesed directory
							Path inputProcessedDirectoryPath = Paths.get(dataTopPath + File.separator + "processed" + File.separator + file.getFileName());
							PublisherUtilBao.logWithCurrentDateTime("Copy file to processed directory ==> " +  inputProcessedDirectoryPath );
							Files.copy(file, inputProcessedDirectoryPath, StandardCopyOption.REPLACE_EXISTING);
							Files.delete(file);
							PublisherUtilBao.logWithCurrentDateTime("Input file deleted ");
							PublisherUtilBao.logWithCurrentDateTime(" ");
						}

					}else { //invalid file name
						// poglist.txt starts with 'p', so for planogram requests it always lands
						// here; it is excluded from the error count because it is the list file,
						// not an input.
						if (!file.getFileName().toString().equals("poglist.txt")){
							PublisherUtilBao.logWithCurrentDateTime("Bad file name. File not processed. See file: " + inputDirectoryPath +  File.separator + file.getFileName());
							errorFileCount = errorFileCount + 1;
						}					
					}
				} catch (IOException|DirectoryIteratorException x) {
					//Send eMail with exception
					System.out.println("Exception: " + x);
					// A failure stops work on this file only; the loop goes on to the next entry
					// after the email.
					this.sendEmail(x.toString(),this.inputFileStr,this.outputFileStr); //send  email using SMTP
					
					// The exception type is matched through its text, which begins with the class
					// name. A missing destination folder on copy gives NoSuchFileException, which
					// is emailed but does not mark the request as failed.
					if (!x.toString().contains("NoSuchFileException") && !x.toString().contains("AccessDeniedException")) {
						errorsFound = true;
					}
				}
			} //End for Loop
		} catch (IOException|DirectoryIteratorException x) {
			// Reached when the input directory cannot be opened or iterated; no email is sent, and
			// the counts gathered so far are still stored.
			System.out.println("Exception: " + x);
			errorsFound = true;
		}
		
		PublisherUtilBao.logWithCurrentDateTime("----------------------------------------------------------------");
		// Counts are stored even when errors were found, so the caller sees partial progress.
		publisherResponseBean.setFilesInputCount(inputFileCount);
		publisherResponseBean.setFilesProcessedCount(processedFileCount);
		publisherResponseBean.setFilesErrorCount(errorFileCount);
		
		return errorsFound;
	}


	
	/**
	 * Reads the list one name per line and creates an empty file with that name in the input
	 * directory. createNewFile leaves an existing file untouched. Any exception, including a
	 * missing list, is only printed, and the reader is closed only when reading ends normally.
	 */
	private void createPogFiles(String inputPath, String inputFileName){
		String pogFileName = null;
		String fileName = inputPath + File.separator + inputFileName;
		
		try {
			FileReader fileReader = new FileReader(fileName);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
	
			//create an empty file in the input directory for each listed name
			while ((pogFileName = bufferedReader.readLine()) != null) {
				System.out.println(pogFileName);
				
				File newfile = new File(inputPath + File.separator + pogFileName);
				newfile.createNewFile();				
			}
			bufferedReader.close();
		}catch (Exception e) {
			System.out.println("Exception: " + e);
		}
	
	}	
	/**
	 * Returns true for an empty string because the loop never runs. Character.isDigit also accepts
	 * digits from other scripts.
	 */
	private boolean isNumeric(String value){
	    for (char c : value.toCharArray())
	    {
	        if (!Character.isDigit(c))
	            return false;
	    }
	    return true;
	}	
	
	
	/**
	 * Builds a one-part text email that names the copy source label, the exception text and the
	 * destination folder, and sends it over SMTP. Host and port come from the mail.smtp.host and
	 * mail.smtp.port system properties, or the defaults here.
	 */
	private void sendEmail(String exceptionMsg, String sourceNm, String destinationNm ){
		 PublisherUtilBao.logWithCurrentDateTime("Start of SendingFileExceptionAlert-sendEmail(): " + System.currentTimeMillis());
		
		 // Setup mail server
		 Properties properties = new Properties();
		 properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "mailrelay.publisher.example"));
		 properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		 
		 
		 // Get the default Session object.
	     Session session = Session.getDefaultInstance(properties, null);	
	     
	     String genericMsg = "An error occured when moving the generated PDF from " + sourceNm + ": \n\n";
	     
	     // Takes the text before the last separator, so "/pub/U345AB.pdf" gives "/pub". With no
	     // separator, as with the empty initial value, the whole string is used.
	     int sepPos = destinationNm.lastIndexOf(File.separator);
	     String destNmsubStr = sepPos >= 0 ? destinationNm.substring(0, sepPos) : destinationNm;
	     String destMsg = "Please check if destination folder exist: \n\n" + destNmsubStr;
	     
	     //environment info
	     String runEnv = "";
	     // Any "DEV" in the destination, in any case, labels the run TEST; an empty destination
	     // labels it PROD.
	     if (destinationNm.toUpperCase().contains("DEV")) {
	    	 runEnv = "TEST";
	     }else {
	    	 runEnv = "PROD";
	     }
	     
	     //assemble messagetext
	     StringBuilder emailText = new StringBuilder("");
	     emailText.append(genericMsg);
	     emailText.append(exceptionMsg);
	     emailText.append("\n\n");
	     emailText.append(destMsg);
		 
         try{	        
            MimeMessage message = new MimeMessage(session);
                        
            // Set From: header field of the header.
            String from = "noreply@publisher.example";
            message.setFrom(new InternetAddress(from));
            // Set To: header field of the header.
            String emailTo = "oncall@publisher.example";
            String emailCc = "cc.contact@publisher.example";
            
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(emailTo));
            PublisherUtilBao.logWithCurrentDateTime(String.format("email=[%s]", emailTo));
            // setRecipient replaces any earlier CC entry, while the TO address is added with
            // addRecipient.
            message.setRecipient(Message.RecipientType.CC, new InternetAddress(emailCc));
            PublisherUtilBao.logWithCurrentDateTime(String.format("email=[%s]", emailCc));
            // Set Subject: header field
            	message.setSubject("***Page*** " + runEnv + " - Exceptions in the nightly (LCM) POG processing");
        	            
            // Now set the actual message
            message.setSentDate( new Date() );
            MimeBodyPart messagePart = new MimeBodyPart();
            messagePart.setText(emailText.toString());
            
            // Create a multipart message
            Multipart multipart = new MimeMultipart();

            // Set text message part
            multipart.addBodyPart(messagePart);
            message.setContent(multipart);
            PublisherUtilBao.logWithCurrentDateTime("Recipient: " + emailTo);
            // Send message
            Transport.send(message);
            
            

         }catch (MessagingException e) {
        	 // Mail failures are only logged, so a failed send never stops file processing.
        	 PublisherUtilBao.logWithCurrentDateTime("MessagingException occurred." + e);
         }
         PublisherUtilBao.logWithCurrentDateTime( "End of SendingFileExceptionAlert-sendEmail(): " + System.currentTimeMillis());
	}	
	
}
