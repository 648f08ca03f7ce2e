/*
 * Copies lists by Java serialization and turns a String array into a growable ArrayList.
 */
package com.zallaro.nourishinglife.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

	/**
	 * 深拷贝：序列化后再读出，得到同类型的列表（LinkedList仍为LinkedList），元素须可序列化
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		// Closing the writer before reading flushes all buffered bytes into byteOut.
		out.writeObject(src);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
		// The cast is unchecked; the element types are not verified.
		List<T> dest = (List<T>) in.readObject();
		in.close();
		return dest;
	}

	public static ArrayList<String> StringArrayToArrayList(String[] array) {
		// Copied into a new ArrayList because Arrays.asList is fixed-size; a null array throws
		// NullPointerException.
		return new ArrayList<String>(Arrays.asList(array));
	}

}
