// Stand-in for the push SDK's obfuscated class k, for its nested exception e that addAlias and
// removeAlias declare.
package com.umeng.message.proguard;

public class k {
	public static class e extends Exception {
	}
}
