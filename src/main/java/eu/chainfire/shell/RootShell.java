/*
 * Runs commands through su by way of ShellRunner and returns whatever output list it gives. The
 * List overload converts its input to an array first.
 */
package eu.chainfire.shell;

import java.util.List;

public class RootShell {
	public static List runCommands(String[] commands) {
		return ShellRunner.runCommand("su", commands, null, false);
	}

	public static List runCommandList(List<String> commands) {
		return runCommands(commands.toArray(new String[commands.size()]));
	}
}
