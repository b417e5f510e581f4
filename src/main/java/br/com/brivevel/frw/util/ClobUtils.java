package br.com.brivevel.frw.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.util.Calendar;

import javax.sql.rowset.serial.SerialClob;
import javax.sql.rowset.serial.SerialException;

import org.apache.log4j.Logger;

public class ClobUtils {

	private static final Logger LOGGER = Logger.getLogger(ClobUtils.class);
	
	/**
	 * Method to transform String to CLOB.
	 * 
	 * @param mensagem
	 * @return
	 * 		Instance of Clob if parameter mensagem is not null.
	 */
	public Clob convertToClob(String mensagem) {
		
		SerialClob serialClob = null;
		
		if (null != mensagem) {
			try {
				// The whole text is copied into memory; a null message returns null without
				// building a clob.
				serialClob = new SerialClob(mensagem.toCharArray());
			} catch (SerialException e) {
				LOGGER.error(e.getMessage(), e);
				throw new RuntimeException(e);
			} catch (SQLException e) {
				LOGGER.error(e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
		return serialClob;
	}
	
	/**
	 * Methods to read blob and write temporary file
	 * 
	 * @param blob
	 * 		BLOB Type
	 * 
	 * @throws SQLException
	 * 		SQL Exception
	 * @throws IOException
	 * 		IO Exception
	 * 
	 * @return
	 * 		Path if blob is != null
	 */
	public Path convertBlobToFile(Blob blob) throws SQLException, IOException{
		// Uses the extension "tmp", giving files ending in ".tmp".
		return convertBlobToFile(blob, "tmp");
	}
	
	/**
	 * Methods to read blob and write temporary file with extension. 
	 * 
	 * @param blob
	 * 		BLOB Type
	 * @param extension
	 * 		Appendix
	 * 
	 * @throws SQLException
	 * 		SQL Exception
	 * @throws IOException
	 * 		IO Exception
	 * 
	 * @return
	 * 		Path if blob is != null
	 */
	public Path convertBlobToFile(Blob blob, String extension) throws SQLException, IOException{
		
		Path convertBlobToFile = null;
		
		if(null != blob){
			
			InputStream inputStream = blob.getBinaryStream();
			
			// The current time in milliseconds is used as the file prefix; createTempFile still
			// adds its own unique part.
			String nameOfTemporaryFile = Calendar.getInstance().getTimeInMillis() + "";
			
			// The file is not deleted here; the caller owns it, for example through
			// FileUtils.deleteFile.
			File temp = File.createTempFile(nameOfTemporaryFile, "." + extension);
			
			FileOutputStream fileOutputStream = new FileOutputStream(temp);
			
			LOGGER.debug("Escrevendo BLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			// Copies one byte per read and write call; the streams are closed only on the normal
			// path, so an exception leaves them open.
			int code;
			while ((code = inputStream.read()) != -1) {
				fileOutputStream.write(code);
			}
			
			inputStream.close();
			fileOutputStream.close();
			
			LOGGER.debug("Escrita finalizada de BLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			convertBlobToFile = temp.toPath();
		}
		
		return convertBlobToFile;
	}
	
	/**
	 * Method to read clob and write in temporary file
	 * @param clob
	 * 		CLOB Type
	 * 
	 * @throws SQLException
	 * 		SQLException
	 * @throws IOException
	 * 		IO Exception
	 * 
	 * @return
	 * 		Path if clob is != null
	 */
	public Path convertClobToFile(Clob clob) throws SQLException, IOException{
		
		Path convertClobToFile = null;
		
		if(null != clob){
			
			// The characters are read as they are and written to the file in UTF-8.
			Reader inputStream = clob.getCharacterStream();
			
			String nameOfTemporaryFile = Calendar.getInstance().getTimeInMillis() + "";
			
			File temp = File.createTempFile(nameOfTemporaryFile, ".tmp");
			FileOutputStream fileOutputStream = new FileOutputStream(temp);
			
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			
			LOGGER.debug("Escrevendo CLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			int code;
			while ((code = inputStream.read()) != -1) {
				bufferedWriter.write(code);
			}
			
			inputStream.close();
			bufferedWriter.close();
			
			LOGGER.debug("Escrita finalizada de CLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			convertClobToFile = temp.toPath();
		}
		
		return convertClobToFile;
	}
	
	/**
	 * Method to read in NClob Reader
	 * 
	 * @param nClob
	 * @return
	 * 		Reader
	 * if nClob is != null.
	 * @throws SQLException
	 * 		SQL Exception
	 * @throws IOException 
	 * 		IO Exception
	 */
	public Reader convertNClobToReader(NClob nClob) throws SQLException, IOException{
		// Stays null for a null nClob. The caller must close the Reader it receives.
		Reader characterStream = null;
	
		if(null != nClob){
			characterStream = nClob.getCharacterStream();
		}
		
		return characterStream;
	}
	
	/**
	 * Method to read NClob in temporary file.
	 * 
	 * @param nClob
	 * 		NCLOB Type
	 * 
	 * @throws SQLException
	 * - SQL Exception
	 * @throws IOException
	 * - IO Exception
	 * 
	 * @return
	 * 		Path if nClob != null.
	 */
	public Path convertNClobToPath(NClob nClob) throws SQLException, IOException{
		Path convertNClobToPath = null;
		
		if(null != nClob){
			// Each character is written through the UTF-8 writer.
			Reader inputStream = nClob.getCharacterStream();
			
			String nameOfTemporaryFile = Calendar.getInstance().getTimeInMillis() + "";
			
			File temp = File.createTempFile(nameOfTemporaryFile, ".tmp");
			FileOutputStream fileOutputStream = new FileOutputStream(temp);
			
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			
			LOGGER.info("Escrevendo NCLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			int code;
			while ((code = inputStream.read()) != -1) {
				bufferedWriter.write(code);
			}//endwhile
			
			
			
			inputStream.close();
			// Closing the writer flushes its buffer and closes the file stream beneath it.
			bufferedWriter.close();
			
			LOGGER.info("Escrita finalizada de NCLOB no arquivo ".concat(temp.getAbsolutePath()));
			
			convertNClobToPath = temp.toPath();
		}
		
		return convertNClobToPath;
	}
	
}
