/*
 * Runs a list of commands in one shell process by writing them to its stdin, followed by exit. Two
 * OutputReader threads collect the output lines, which are returned once the process ends and both
 * readers finish. It returns null on an I/O failure, on interruption, or when su exits with 255.
 */
package eu.chainfire.shell;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellRunner {
	
	public static List runCommand(String sh, String[] commands, String[] env, boolean wantSTDERR) {
		// shl is used only as the readers' name prefix.
		String shl = sh.toUpperCase();
		// The list is synchronized because both readers add to it when wantSTDERR is true; lines
		// from the two streams then interleave in arrival order.
		List<String> res = Collections.synchronizedList(new ArrayList<String>());
		Process process = null;
		try {
			// Extra "KEY=VALUE" entries are split at the first '=' and merged over the current
			// environment. A later entry replaces an earlier one with the same key, and entries
			// without '=' are dropped; for example, "A=b=c" sets A to "b=c".
			if (env != null) {
				// Add additional environment variables
				HashMap<String, String> newEnvironment = new HashMap<String, String>();
				newEnvironment.putAll(System.getenv());
				for (String s : env) {
					int pos = s.indexOf("=");
					if (pos >= 0) {
						newEnvironment.put(s.substring(0, pos), s.substring(pos + 1));
					}
				}
				env = new String[newEnvironment.size()];
				int i = 0;
				for(Map.Entry<String, String> entry : newEnvironment.entrySet()) {
					env[i++] = entry.getKey() + "=" + entry.getValue();
				}
			}
			// With a null env the child inherits this process's environment.
			process = Runtime.getRuntime().exec(sh, env);
			DataOutputStream STDIN = new DataOutputStream(process.getOutputStream());
			OutputReader STDOUT = new OutputReader(shl + "-", process.getInputStream(), res);
			OutputReader STDERR = new OutputReader(
					shl + "*", process.getErrorStream(), (wantSTDERR ? res : null)
			                                                       );
			STDOUT.start();
			STDERR.start();
			for (String write : commands) {
				STDIN.writeBytes(write + "\n");
				STDIN.flush();
			}
			// The trailing exit makes the shell end after the commands, so waitFor can return
			// instead of waiting for more input.
			STDIN.writeBytes("exit\n");
			STDIN.flush();
			process.waitFor();
			try {
				STDIN.close();
			} catch (IOException e) {
			}
			// Joining the readers after waitFor makes sure every line has been added to res before
			// it is returned.
			STDOUT.join();
			STDERR.join();
			process.destroy();
			// The 255 check applies only when sh is exactly "su"; other shells return their output
			// whatever their exit code.
			if (sh.equals("su") && process.exitValue() == 255) {
				return null;
			}
		} catch (IOException e) {
			// After an I/O error the process is destroyed without joining the readers.
			if (process != null) process.destroy();
			return null;
		} catch (InterruptedException e) {
			return null;
		}
		return res;
	}
}
