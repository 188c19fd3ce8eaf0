/*
 * Reports root as available only if running id through su prints a line containing uid=0. A null
 * output counts as no root.
 */
package eu.chainfire.root;

import eu.chainfire.shell.RootShell;

import java.util.List;

public class RootCheck {
	public static boolean isRootAvailable() {
		List output = RootShell.runCommands(new String[] { "id" });
		if (output == null) return false;
		for (Object line : output) {
			// For example, the line "uid=0(root) gid=0(root)" matches, while "uid=10050(u0_a50)"
			// does not.
			if (line.toString().contains("uid=0")) return true;
		}
		return false;
	}
}
