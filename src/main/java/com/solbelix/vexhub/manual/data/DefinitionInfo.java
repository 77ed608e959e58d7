/*
 * Plain holder for a definition's tag, word, text and filename; all start empty.
 */
package com.solbelix.vexhub.manual.data;

public class DefinitionInfo {
	public String tag = "";
	public String word = "";
	public String definition = "";
	public String filename = "";
}
