package br.com.brivevel.frw.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

public class FileUtils {

	private static final String UTF_8 = "UTF-8";
	private static final Logger LOGGER = Logger.getLogger(FileUtils.class);
	
	/**
	 * Method to read contents of File
	 * 
	 * @param path
	 * 			File
	 *  
	 * @return String
	 * 			Contents of file
	 */
	public String getContentOfPath(Path path) {
		return getContentOfPath(path, false);
	}
	
	/**
	 * Method to read contents of File
	 * 
	 * @param path
	 * 			File
	 * @param delete
	 * 			true to delete certified file.
	 *  
	 * @return String
	 * 			Contents of file
	 */
	private String getContentOfPath(Path path, boolean delete) {
		
		// Stays null for a null path or a failed read; the IOException is logged, not thrown.
		String contentOfPath = null;
		
		if(null != path){
			try {
				
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("Lendo conteudo de " + path.toString());
				}
				
				// Always read as UTF-8 whatever the platform charset.
				contentOfPath = new String(Files.readAllBytes(path), Charset.forName(UTF_8));
				
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}finally{
				// Runs whether or not the read worked, so a file marked for deletion is removed
				// even on failure.
				if (delete) {
					try {
						Files.deleteIfExists(path);
					} catch (IOException e) {
						LOGGER.error(e.getMessage(), e);
					}
				}
			}//finally
		}//if
		return contentOfPath;
	}

	/**
	 * Method to delete file if exists.
	 * 
	 * @param path
	 * 			File
	 * 
	 * @return void
	 */
	public void deleteFile(Path path){
		
		// A delete failure is only logged, so callers are never told about it.
		try {
			
			if(null != path){
				LOGGER.info("Deletando o arquivo " + path);
				
				Files.deleteIfExists(path);
				
				LOGGER.info("Arquivo " + path + " deletado com sucesso.");
			}
			
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
}
