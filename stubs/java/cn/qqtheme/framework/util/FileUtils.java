/*
 * Stand-in for AndroidPicker's cn.qqtheme.framework.util.FileUtils (no registry serves it),
 * written from its one caller (LeShuiJavascriptInterface), which picks a document's MIME type
 * from the extension of its file name.
 */
package cn.qqtheme.framework.util;

public class FileUtils {

	/**
	 * The extension of a file name or path, without the dot ("a/b.pdf" -> "pdf"); "" when the
	 * last part of the path has none.
	 */
	public static String getExtension(String pathOrUrl) {
		int dot = pathOrUrl.lastIndexOf('.');
		if (dot < 0 || dot < pathOrUrl.lastIndexOf('/')) {
			return "";
		}
		return pathOrUrl.substring(dot + 1);
	}
}
