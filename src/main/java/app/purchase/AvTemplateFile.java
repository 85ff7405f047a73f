/*
 * Ties an audio-visual template, named after an issue group or "default", to its source URL and
 * hash and to the local PDF file where it is stored; its directory is that file's parent.
 */
package app.purchase;

import com.obnomex.pdf.PdfFiles;

import java.io.File;
import java.text.ParseException;

public class AvTemplateFile extends AvTemplateBase {

	private File file;

	public AvTemplateFile(IssueGroup issueGroup) throws ParseException {
		super("avTemplate-"+issueGroup.name, issueGroup.templateUrl, issueGroup.templateHash);
		file = PdfFiles.getTemplateFile(issueGroup.id);
	}

	public AvTemplateFile(String templateUrl, String templateHash) throws ParseException {
		super("avTemplate-default", templateUrl, templateHash);
		file = PdfFiles.getDefaultTemplateFile();
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public File getDirectory() {
		return file.getParentFile();
	}
}
