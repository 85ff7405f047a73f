/*
 * Empty class declaring no fields, constructors or methods.
 */
package download.stub;

public class StubDownloadInfo {}
