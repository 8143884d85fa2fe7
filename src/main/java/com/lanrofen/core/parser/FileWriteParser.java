package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the raw response body to mFile instead of building a model. Any open or write failure
 * sets mErrorResult to BaseResult(JSON_ERROR) and logs the message.
 */
public class FileWriteParser extends BaseParser {
	
	private File mFile;
	
	public FileWriteParser(File file) {
		mFile = file;
	}

	@Override
	public void parse(InputStream instream) {
		
		// try to open file output stream to file
		FileOutputStream fos = null;
		
		try {
			// Opening creates or truncates the file, so an existing file is replaced even if the
			// later write fails.
			fos = new FileOutputStream(mFile);
		} catch (IOException e) {
			mErrorResult = new BaseResult(BaseResult.JSON_ERROR);
			Log.e(LOG_TAG, String.format("Error writing web request json to file\n\n%s", e.getMessage()));
		}
		
		// if we successfully opened fos
		if (fos != null) {
			
			try {
				
				// read from the input stream and write to the output file stream
				int bufsize = 1024;
				byte[] buffer = new byte[bufsize];
				int len = 0;
				// read returns -1 only at end of stream. Only the first len bytes of the buffer
				// are written, so a short final chunk carries no stale bytes.
				while ((len = instream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				
			} catch (IOException e) {
				mErrorResult = new BaseResult(BaseResult.JSON_ERROR);
				Log.e(LOG_TAG, String.format("Error writing web request json to file\n\n%s", e.getMessage()));
			} finally {
				try { fos.close(); } catch (IOException e) { 
					Log.e(LOG_TAG, String.format("Error closing file\n\n%s", e.getMessage()));
				}
			}
		}
	}

	@Override
	public void parse(String string) {
		// try to open file output stream to file
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(mFile);
		} catch (IOException e) {
			mErrorResult = new BaseResult(BaseResult.JSON_ERROR);
			Log.e(LOG_TAG, String.format("Error writing web request json to file\n\n%s", e.getMessage()));
		}
		
		// if we successfully opened fos
		if (fos != null) {
			
			try {
				// getBytes uses the platform default charset.
				fos.write(string.getBytes());
				fos.close();
				
			} catch (IOException e) {
				mErrorResult = new BaseResult(BaseResult.JSON_ERROR);
				Log.e(LOG_TAG, String.format("Error writing web request json to file\n\n%s", e.getMessage()));
			} finally {
				try { fos.close(); } catch (IOException e) {
					Log.e(LOG_TAG, String.format("Error closing file\n\n%s", e.getMessage()));
				}
			}
		}		
	}

	@Override
	public void parse(JsonReader reader) {
		// This parser takes only raw text or bytes, so the JsonReader path always ends in error
		// result 3.
		Log.e(LOG_TAG, "JsonReader not supported for this class");
		mErrorResult = new BaseResult(BaseResult.JSON_ERROR);
	}

}
