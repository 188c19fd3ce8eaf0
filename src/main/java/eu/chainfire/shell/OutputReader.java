/*
 * Thread that reads one process stream line by line into a shared list and an optional listener,
 * then closes the stream. ShellRunner runs one for stdout and one for stderr, so both streams are
 * read while the process runs.
 */
package eu.chainfire.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class OutputReader extends Thread {
	
	private String threadName = null;
	private BufferedReader reader = null;
	private List lines = null;
	private OutputListener listener = null;
	
	public OutputReader(String threadName, InputStream is, List lines) {
		this.threadName = threadName;
		this.reader = new BufferedReader(new InputStreamReader(is));
		this.lines = lines;
	}
	
	public void run() {
		try {
			String line = null;
			// The loop ends at end of stream or on an I/O error, and the reader is closed either
			// way. The list must accept adds from two threads when both readers share it.
			while ((line = reader.readLine()) != null) {
				if (lines != null) {
					lines.add(line);
				}
				if (listener != null) {
					listener.onLine(line);
				}
			}
		} catch (IOException e) {
		}
		try {
			this.reader.close();
		} catch (IOException e) {
		}
	}
	
}
