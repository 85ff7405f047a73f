package download.stub;

/**
 * Declares no members; everything comes from StubManagerBase.
 */
public class StubDownloadManager extends StubManagerBase {

}
