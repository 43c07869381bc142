/*
 * Buffers text lines in a temporary file at PATH_LINELIST. The constructor opens a writer, add
 * appends lines until finishAdd closes it, and get then reads them back one per call, returning
 * null at the end. reset rewinds by closing the reader, and finishGet also deletes the file.
 */
package com.privenex.polarisoffice5.text.manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LineList implements TEConstant.Path {
	private BufferedWriter out = null;
	private BufferedReader in = null;
	
	/**
	 * If the file cannot be opened, the writer stays null and add and finishAdd do nothing.
	 */
	public LineList(){
		try{
			out = new BufferedWriter(new FileWriter(PATH_LINELIST));			
		} catch (IOException e) {

		}		
	}
	
	public void add(String line){
		try {
			if(out != null){
				out.write(line);
				out.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void finishAdd(){
		try{
			if(out != null){
				out.close();
				out = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void finishGet(){
		try {
			if(in != null){
				in.close();
				in = null;
			}
			
			File printtemp = new File(PATH_LINELIST);
			if(printtemp.exists()){
				printtemp.delete();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void delete(){
		File file = new File(PATH_LINELIST);
		if(file.exists())
			file.delete();
	}
	
	public String get(){
		String result = null;
		try {
			if(in == null)
					in = new BufferedReader(new FileReader(PATH_LINELIST));
			
			result = in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void reset() {
		try {
			if(in != null){
				in.close();
				in = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
