/*
 * Moves a file tree by copying each file to the same relative path under the target and deleting
 * the original, or deletes a tree when there is no target. prepare must run before execute:
 * prepare fills the file list and makes the target folders, and execute works only on that list.
 */
package com.obnomex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A move or delete of a file tree that cannot simply be renamed (e.g. to another storage):
 * prepare() lists the files and makes the target directories, execute() copies and deletes.
 */
public class FileOperation {
	private final File source;
	private final File target;
	private final List<File> files = new ArrayList<>();

	private FileOperation(File source, File target) {
		this.source = source;
		this.target = target;
	}

	/** Null when there is nothing to move. */
	public static FileOperation move(File source, File target) {
		return source.exists() ? new FileOperation(source, target) : null;
	}

	/** Null when there is nothing to delete. */
	public static FileOperation delete(File dir) {
		return dir.exists() ? new FileOperation(dir, null) : null;
	}

	public void prepare() {
		files.clear();
		collect(source);
		if (target != null)
			for (File f : files)
				dest(f).getParentFile().mkdirs();
	}

	private void collect(File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain file, so only files are listed; an empty directory
		// gives an empty array and adds nothing.
		if (children == null)
			files.add(f);
		else
			for (File c : children)
				collect(c);
	}

	private File dest(File f) {
		// Keeps the path below source: with source /a, the file /a/x/y.pdf goes to target/x/y.pdf.
		return new File(target, source.toURI().relativize(f.toURI()).getPath());
	}

	/** A file that cannot be copied stays in place, and so does its tree, so nothing is lost. */
	public void execute() {
		boolean kept = false;
		if (target != null)
			for (File f : files)
				if (f.isFile()) {
					try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(dest(f))) {
						byte[] buf = new byte[64 * 1024];
						for (int n; (n = in.read(buf)) > 0; )
							out.write(buf, 0, n);
					} catch (IOException e) {
						// A failed copy leaves that source file and marks the tree as kept; files
						// already copied have been deleted.
						kept = true;
						continue;
					}
					f.delete();
				}
		if (!kept)
			FileUtils.deleteRecursive(source);
	}
}
