package ralrirex.kamus.istilah.psikologi.indonesia;

import java.util.ArrayList;

/**
 * The rows of content_table that MainActivity last loaded, one list a column. Index i stands
 * for the same row in every list.
 */
public class ContentStore {
	public static ArrayList<String> ids = new ArrayList<String>();
	public static ArrayList<String> subjects = new ArrayList<String>();
	public static ArrayList<String> contents = new ArrayList<String>();
	public static ArrayList<String> urls = new ArrayList<String>();
	public static ArrayList<String> categories = new ArrayList<String>();
}
