/*
 * Builds and runs HTTP queries against per-type API endpoints for search, topic monitoring,
 * bookmarks and folder counts, then turns the JSON replies into lists ready for display. A caller
 * configures a query through Builder, whose build step turns the set fields into the request
 * parameter map. execute, loadNextSubset, loadFromServerAndCache or loadFromCache then send that
 * map through the shared executor. Replies are parsed by the QueryResponse subclass that
 * createResponse picks for the query type; replies handled by processJson are merged page by page
 * into mResp. A static table keeps the newest query of each type so that queued requests from
 * superseded queries do nothing, and completions post EV_QUERY_RESULT_SET_UPDATED.
 */
package com.obnomex.p4p.tmgs;

import android.net.Uri;
import android.util.SparseArray;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.FeedResult;
import com.obnomex.p4p.core.FeedResult.FeedData;
import com.obnomex.p4p.core.P4PHttp;

import de.zeit.print.android.R;

import http.RequestHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmgsQuery extends P4PHttp.JsonHandler implements UiEventListener {

    private static final boolean				DBG = false;
    private static final String					GS_RESULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * These keys name both request parameters and fields of the filters object in replies, so
     * build and parseJson read and write the same names.
     */
    public static final String					K_CONTENT_TYPE = "docType";
    public static final String					K_DATE_END = "dateEnd";
    public static final String					K_DATE_START = "dateStart";
    public static final String					K_GROUPS_IDS = "pdfPlacesIds";
    public static final String					K_ONLY_ACCESSIBLE = "onlyBought";
    public static final String					K_ONLY_DOWNLOADED   = "onlyDownloaded";

    /**
     * Parameter names used as keys of mReqPostParams.
     */
    public static final String					PARAM_ACCESSIBLE_ISSUES_IDS = "boughtDocumentsIds";
    public static final String					PARAM_APP_ID = "appId";
    public static final String					PARAM_BOOKMARKS = "bookmarks";
    public static final String					PARAM_DEACTIVATE_FOLDERS = "deactivateFolders";
    public static final String					PARAM_DOWNLOADED_ISSUES_IDS = "downloadedDocumentsIds";
    public static final String					PARAM_FOLDER_ID = "folderId";
    public static final String					PARAM_NUM_ITEMS_PER_PAGE = "numItemsPerPage";
    public static final String					PARAM_PAGE_IDX = "pageNum";
    public static final String					PARAM_PERSIST = "persist";
    public static final String					PARAM_PERSIST_FILTERS = "persistFilters";
    public static final String					PARAM_PHRASE = "phrase";
    public static final String					PARAM_RANGE = "range";
    public static final String					PARAM_SECOND_SEARCH = "secondSearch";
    public static final String					PARAM_SSO_ID = "ssoId";
    
    /**
     * Global switch read by buildDisplayList: when true, rows are grouped under section-name
     * headers, otherwise under date headers.
     */
    public static       boolean					USES_SECTION_SEPARATOR = false;


	/**
	 * Holds the newest query per QueryType, keyed by the enum ordinal. Every access synchronizes
	 * on the array itself, since it is written on the calling thread and read in executor tasks.
	 */
	@SuppressWarnings("rawtypes")
	private static SparseArray<TmgsQuery>				mLatestQueryByType = new SparseArray<>();


    protected String                            mAppId;
    protected HashMap<String, TmgsTopicEntry>   mBookmarks;
    protected boolean                           mCanPerformSecondSearch;
    protected TMGSFilter                        mFilter;
    protected String                            mHttpMethod = "POST";

	/**
	 * Set by the tasks of execute and loadNextSubset, and by loadNextSubsetSync, once a request is
	 * built; finalizeQueryRequest clears it. While it is set, execute and loadNextSubset return
	 * early and the two load methods refuse to start.
	 */
	@SuppressWarnings("rawtypes")
	protected volatile P4PHttp.Request			mHttpReq;
    /**
     * Page size from the app callback; a parsed page whose document count equals this value is
     * taken to have more pages after it.
     */
    protected int                               mMaxItemsPerPage;
    /**
     * One-based page number sent as pageNum. It advances only after a successful request, so a
     * failed page is asked for again on the next call. Example: the first call sends pageNum=1,
     * and success moves it to 2.
     */
    protected int                               mNextResultsPageIdx;
    protected String                            mPhrase;
    protected boolean                           mPersist;
    protected boolean                           mPersistFilters;
    /**
     * Created by Builder.build and changed by each request, which writes the current pageNum into
     * it before sending; all loads of this query share it.
     */
    protected Map<String, String>               mReqPostParams;
    /**
     * Result of all pages so far. processJson replaces it with a merged copy, while loadFromCache
     * and loadFromServerAndCache replace it with a fresh empty response before loading.
     */
    protected volatile QueryResponse            mResp;
    protected String                            mSsoId;
    protected long                              mTimestampMillis;
    protected QueryType                         mType;
    /**
     * Parses the yyyy-MM-dd start and end dates of the filters object in replies.
     */
    protected SimpleDateFormat                  mSdf = new com.obnomex.util.AppDateFormat("yyyy-MM-dd");
    /**
     * Comma-separated ids of inactive theme folders, derived by Builder.setThemeFolders; null
     * means the deactivateFolders parameter is left out.
     */
    protected String                            mDeactivatedThemeFolderIds = null;
    protected List<ThemeFolder>                 mThemeFolders;
    /**
     * Becomes true after the first successful page; this class never resets it.
     */
    protected boolean                           mSuccess = false;
    protected ThemeFolder                       mTopicFolder;

    /**
     * Registers for async-request and feed-loaded events so that uiEvent can finish requests, and
     * starts paging at page 1 with the app's page size. The type stays SEARCH until
     * Builder.setType changes it.
     */
    protected TmgsQuery() {
        super();
        AppEvents.addListener("P4PHttp_asyncReqDone", this);
        AppEvents.addListener("evP4PDataSourceLoaded", this);
        mTimestampMillis = TmgsManager.get().getTimestampMillis();
        mCanPerformSecondSearch = false;
        mMaxItemsPerPage = TmgsManager.get().getAppCallback().getResultsPagingItemsCount();
        mNextResultsPageIdx = 1;
        mType = QueryType.SEARCH;
    }


	/**
	 * Returns the query last registered for the given type, or null if no query of that type has
	 * registered yet.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static TmgsQuery getLatestQueryByType(QueryType type) {
		synchronized(mLatestQueryByType) {
			return mLatestQueryByType.get(type.ordinal());
		}
	}

	/**
	 * Decides whether a queued task may still send its request. Topic-monitor add and delete
	 * always pass, so each of them is sent even if another of the same type registered later.
	 * Other types pass only if this exact object is still the one stored for the type, compared by
	 * identity.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static boolean isLatestQueryForItsType(TmgsQuery query) {
		if (query.getType() == QueryType.TOPIC_MONITOR_ADD || query.getType() == QueryType.TOPIC_MONITOR_DELETE) {
			return true;
		}
		synchronized(mLatestQueryByType) {
			return mLatestQueryByType.get(query.getType().ordinal()) == query;
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void setLatestQueryByType(TmgsQuery query) {
		synchronized(mLatestQueryByType) {
			mLatestQueryByType.put(query.getType().ordinal(), query);
		}
	}

    /**
     * Picks the reply parser for the query type. Folder-list types read a bare folder array, the
     * new-hits count reads only numFound, the two search-count types read per-folder counts, and
     * all other types use the full QueryResponse parser.
     */
    protected QueryResponse createResponse() {
        switch (mType) {
            case TOPIC_MONITOR_ADD:
            case TOPIC_MONITOR_DELETE:
            case TOPIC_MONITOR_LIST:
            case TOPIC_MONITOR_SUGGESTIONS:
                return new FoldersResponse();

            case TOPIC_MONITOR_NEW_HITS_COUNT:
                return new HitCountResponse();

            case SEARCH_COUNT:
            case SEARCH_COUNT_RESET:
                return new FolderCountResponse();

            default:
                return new QueryResponse();
        }
    }

    /**
     * Registers this query as the newest of its type at once. On the executor it then builds a GET
     * request, or a POST for any other method including null, and stamps the current page index
     * into the shared parameter map. It makes this object the JSON handler, so processJson merges
     * the reply into mResp.
     */
    public void execute() {
        // mHttpReq is only set inside the executor task, so this check stops a second page only
        // once the earlier task has built its request.
        if (mHttpReq != null) {
            return;
        }

        setLatestQueryByType(this);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                String apiUrl = TmgsManager.get().getApiUrl(mType);
                if (apiUrl != null) {
                    // The check runs on the executor thread rather than at submission, so a task
                    // queued before a newer query of the same type registered does nothing.
                    if (isLatestQueryForItsType(TmgsQuery.this)) {
						P4PHttp.RequestBuilder req;

						if(TmgsQuery.this.getHttpMethod() != null && TmgsQuery.this.getHttpMethod().equals("GET")) {
							P4PHttp fact = App.get().getHttp();
							RequestHeaders heads = fact.getDefaultHeaders();

							final Uri uri = Uri.parse(apiUrl);

							req = fact.newGetRequest(uri, heads);
						} else {
							P4PHttp fact = App.get().getHttp();
							req = fact.newPostRequest( apiUrl, fact.getDefaultHeaders());
						}

                        // The page index is written into the same map each time, so the map
                        // carries the page about to be requested.
                        mReqPostParams.put(PARAM_PAGE_IDX, Integer.toString(mNextResultsPageIdx));
                        req.setParams(mReqPostParams);
                        req.setJsonHandler(TmgsQuery.this);
                        mHttpReq = req.build();
                        mHttpReq.execute();

                        // Runs right after execute returns and reads the request's response.
                        // uiEvent can also reach finalizeQueryRequest when an event carries this
                        // request object as its value.
                        finalizeQueryRequest();
                    }
                }
            }
        };

        TmgsManager.get().getExecutor().execute(task);
    }

    /**
     * Counts the request as successful only if its response reports success, which moves the page
     * index on. It then clears mHttpReq so the next page can start, and posts
     * EV_QUERY_RESULT_SET_UPDATED with this query whether or not the request succeeded.
     */
    protected void finalizeQueryRequest() {
        if (mHttpReq.getResponse().isSuccessful()) {
            mSuccess = true;
            mNextResultsPageIdx++;
        }
        mHttpReq = null;
        AppEvents.post("EV_QUERY_RESULT_SET_UPDATED", this);
    }

	/**
	 * Ignores feeds of other queries: it acts only when the feed's data is this query's current
	 * mResp. Loads from cache or server both count as success and advance the page; any other
	 * status only posts the update event.
	 */
	protected void finalizeQueryRequest(FeedResult<QueryResponse> ds) {
        if (ds.getData() == mResp) {
            if (ds.getStatus() == FeedResult.Status.LOADED_CACHE || ds.getStatus() == FeedResult.Status.LOADED_SERVER) {
                mSuccess = true;
                mNextResultsPageIdx++;
            }
            AppEvents.post("EV_QUERY_RESULT_SET_UPDATED", this);
        }
    }


    public TMGSFilter getFilter() {
        return mFilter;
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public String getPhrase() {
        return mPhrase;
    }

    public QueryResponse getReponse() {
        return mResp;
    }

    public long getTimestampMillis() {
        return mTimestampMillis;
    }

    public QueryType getType() {
        return mType;
    }

    public boolean isPersistFilters() {
        return mPersistFilters;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * Loads a cached reply for this query's request into a fresh response, leaving the page index
     * and the newest-query table untouched. It does nothing when the type has no API URL, a paging
     * request is in flight, or mResp is still loading. The request builder is only handed to
     * FeedResult together with the shared executor.
     */
    public void loadFromCache(String cacheKey) {
        String apiUrl = TmgsManager.get().getApiUrl(mType);
        if (apiUrl != null) {
            if (mHttpReq == null && (mResp == null || mResp.getStatus() != FeedResult.Status.LOADING)) {
                mResp = createResponse();

				P4PHttp.RequestBuilder req;

				if(getHttpMethod() != null && getHttpMethod().equals("GET")) {
					P4PHttp fact = App.get().getHttp();

					RequestHeaders heads = fact.getDefaultHeaders();

					req = fact.newGetRequest(Uri.parse(apiUrl), heads);
					req.setParams(this.mReqPostParams);
				} else {
					P4PHttp fact = App.get().getHttp();
					req = fact.newPostRequest(apiUrl, fact.getDefaultHeaders());
					req.setParams(this.mReqPostParams);
				}

                new FeedResult<>(cacheKey, req, App.get().getFeedCache()).loadFromCache(mResp, TmgsManager.get().getExecutor());
            }
        }
    }

    /**
     * Fetches the current page through FeedResult under cacheKey into a fresh mResp instead of
     * merging it with earlier pages. It has the same guards as loadFromCache, plus the
     * newest-query check on the executor thread.
     */
    public void loadFromServerAndCache(String cacheKey) {
        if (mHttpReq == null && (mResp == null || mResp.getStatus() != FeedResult.Status.LOADING)) {
			setLatestQueryByType(this);

			Runnable task = new Runnable() {
				@Override
				public void run() {
					String apiUrl = TmgsManager.get().getApiUrl(mType);
					if (apiUrl != null) {
						if (isLatestQueryForItsType(TmgsQuery.this)) {

							mResp = createResponse();
							mReqPostParams.put(PARAM_PAGE_IDX, Integer.toString(mNextResultsPageIdx));

							P4PHttp.RequestBuilder req;

							if(TmgsQuery.this.getHttpMethod() != null && TmgsQuery.this.getHttpMethod().equals("GET")) {
								P4PHttp fact = App.get().getHttp();

								RequestHeaders heads = fact.getDefaultHeaders();

								req = fact.newGetRequest(Uri.parse(apiUrl), heads);
								req.setParams(TmgsQuery.this.mReqPostParams);
							} else {
								P4PHttp fact = App.get().getHttp();
								req = fact.newPostRequest(apiUrl, fact.getDefaultHeaders());
								req.setParams(TmgsQuery.this.mReqPostParams);
							}

							FeedResult ds = new FeedResult<>(cacheKey, req, App.get().getFeedCache());
							// finalizeQueryRequest(ds) follows directly on the same executor
							// thread; its identity check passes only if the feed's data is the
							// mResp created just above.
							ds.loadFromServer(mResp, false);
							finalizeQueryRequest(ds);
						}
					}
				}
			};

			TmgsManager.get().getExecutor().execute(task);
        }
    }

	/**
	 * Follows the same flow as execute: it fetches the page at mNextResultsPageIdx asynchronously
	 * and lets processJson append it to mResp. Calling it after each completed page walks through
	 * the results.
	 */
	public void loadNextSubset() {
        if (mHttpReq != null) {
            return;
        }

        setLatestQueryByType(this);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                String apiUrl = TmgsManager.get().getApiUrl(mType);
                if (apiUrl != null) {
                    if (isLatestQueryForItsType(TmgsQuery.this)) {
						P4PHttp.RequestBuilder req;

						if(TmgsQuery.this.getHttpMethod() != null && TmgsQuery.this.getHttpMethod().equals("GET")) {
							P4PHttp fact = App.get().getHttp();
							RequestHeaders heads = fact.getDefaultHeaders();

							final Uri uri = Uri.parse(apiUrl);

							req = fact.newGetRequest(uri, heads);
						} else {
							P4PHttp fact = App.get().getHttp();
							req = fact.newPostRequest( apiUrl, fact.getDefaultHeaders());
						}

                        mReqPostParams.put(PARAM_PAGE_IDX, Integer.toString(mNextResultsPageIdx));
                        req.setParams(mReqPostParams);
                        req.setJsonHandler(TmgsQuery.this);
                        mHttpReq = req.build();
                        mHttpReq.execute();

                        finalizeQueryRequest();
                    }
                }
            }
        };

        TmgsManager.get().getExecutor().execute(task);
    }
	
	/**
	 * Blocking variant that runs on the caller's thread, always as POST and without the early
	 * return for a pending request. The page size and id values it writes stay in the shared
	 * parameter map, so later requests of this query send them too.
	 */
	public void loadNextSubsetSync(int numItemsPerPage, int maxId){
        String apiUrl = TmgsManager.get().getApiUrl(mType);
        // Registered just before the check below, so on this thread the check fails only if
        // another thread registers a query of the same type in between.
        setLatestQueryByType(this);

        if (apiUrl != null) {
            if (isLatestQueryForItsType(this)) {

				P4PHttp fact = App.get().getHttp();
				P4PHttp.RequestBuilder req;

				req = fact.newPostRequest(apiUrl, fact.getDefaultHeaders());

                mReqPostParams.put(PARAM_PAGE_IDX, Integer.toString(mNextResultsPageIdx));
                mReqPostParams.put(PARAM_NUM_ITEMS_PER_PAGE, Integer.toString(numItemsPerPage));
                mReqPostParams.put(PARAM_ACCESSIBLE_ISSUES_IDS, Integer.toString(maxId));
                req.setParams(mReqPostParams);
                req.setJsonHandler(this);
                mHttpReq = req.build();

                mHttpReq.execute();

                finalizeQueryRequest();
            }
        }
	}

	/**
	 * Parses one reply into a new response of the query's kind and then merges it with the earlier
	 * pages. mResp is assigned last, so any exception during parsing or merging leaves it as it
	 * was.
	 */
	@Override
	public void processJson(com.google.gson.stream.JsonReader jReader) {
		QueryResponse response = createResponse();

		try {
			response.parseJson(jReader);

			if (mResp == null) {
				mResp = response;
			} else {
				// The order matters: the new page's mergeWith receives the old result, so old
				// items come first. Example: an mResp of 20 items and a new page of 20 give 40
				// items, with the old ones first.
				mResp = response.mergeWith(mResp);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Every live query receives both registered events. An event whose value is this query's
	 * pending request finishes it. A feed-loaded event goes to the feed overload, which ignores
	 * feeds belonging to other queries. The method always returns true.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public boolean uiEvent(String evId, Object value) {
        if (value == mHttpReq) {
            finalizeQueryRequest();
        }
        else if (evId.equals("evP4PDataSourceLoaded")) {
            finalizeQueryRequest((FeedResult) value);
        }
        return true;
    }

	/**
	 * Creates the query up front and fills its fields through chained setters. build turns those
	 * fields into request parameters, so every setter must be called before build; later setter
	 * calls change fields but not the parameter map.
	 */
	public static class Builder {
        protected SimpleDateFormat dateFormat;
        protected TmgsQuery query;

        public Builder() {
            super();
            // Formats the filter's start and end dates for the dateStart and dateEnd parameters.
            this.dateFormat = new com.obnomex.util.AppDateFormat("yyyy-MM-dd");
            this.query = new TmgsQuery();
        }

        /**
         * Starts a new parameter map with the app id, the optional SSO id, the accessible and
         * downloaded issue id lists, the page size and the place ranges for the type. It then adds
         * filter values and values for the query type. Each call replaces the map and returns the
         * same query object.
         */
        public TmgsQuery build() {
            this.query.mReqPostParams = new HashMap<>();
            this.query.mReqPostParams.put(PARAM_APP_ID, this.query.mAppId);
            if (this.query.mSsoId != null) {
                this.query.mReqPostParams.put(PARAM_SSO_ID, this.query.mSsoId);
            }
            this.query.mReqPostParams.put(PARAM_APP_ID, this.query.mAppId);
            this.query.mReqPostParams.put(PARAM_ACCESSIBLE_ISSUES_IDS, TmgsManager.get().getAccessibleIssuesIdsString());
            this.query.mReqPostParams.put(PARAM_DOWNLOADED_ISSUES_IDS, TmgsManager.get().getDownloadedIssuesIdsString());
            this.query.mReqPostParams.put(PARAM_NUM_ITEMS_PER_PAGE, Integer.toString(TmgsManager.get().getAppCallback().getResultsPagingItemsCount()));
            this.query.mReqPostParams.put(PARAM_RANGE, TmgsManager.get().getAppCallback().getPdfPlaceRanges(this.query.mType).toString());
            if (this.query.mFilter != null) {
                String docTypeStr;
                // onlyBought is true only when accessFilter is 2, and onlyDownloaded only when it
                // is 3; any other value sends false for both.
                this.query.mReqPostParams.put(K_ONLY_ACCESSIBLE, Boolean.toString(this.query.mFilter.accessFilter == 2));
                this.query.mReqPostParams.put(K_ONLY_DOWNLOADED, Boolean.toString(this.query.mFilter.accessFilter == 3));
                // content type 2 is pdf, 3 is html
                switch (this.query.mFilter.contentType) {
                    case 2:
                        docTypeStr = "pdf";
                        break;

                    case 3:
                        docTypeStr = "html";
                        break;

                    // Other content types leave docType out of the request.
                    default:
                        docTypeStr = null;
                        break;
                }

                if (docTypeStr != null) {
                    this.query.mReqPostParams.put(K_CONTENT_TYPE, docTypeStr);
                }

                // Joins, with commas, the keys of groupIds entries whose value is true, then drops
                // the trailing comma. Example: {4:true, 7:false, 9:true} gives "4,9"; with no true
                // entries an empty string is sent.
                Map<String, String> map = this.query.mReqPostParams;
                String str = K_GROUPS_IDS;
                TMGSFilter tmgsFilter = this.query.mFilter;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tmgsFilter.groupIds.size(); i++) {
                    if (tmgsFilter.groupIds.valueAt(i)) {
                        sb.append(tmgsFilter.groupIds.keyAt(i));
                        sb.append(',');
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                map.put(str, sb.toString());
                // The filter's start and end dates must be non-null, since they are passed to
                // SimpleDateFormat.format directly.
                this.query.mReqPostParams.put(K_DATE_START, this.dateFormat.format(this.query.mFilter.startDate));
                this.query.mReqPostParams.put(K_DATE_END, this.dateFormat.format(this.query.mFilter.endDate));
            }
            switch (this.query.mType) {
                case SEARCH:
                    // Searches send the phrase together with the second-search and persist flags.
                    this.query.mReqPostParams.put(PARAM_SECOND_SEARCH, Boolean.toString(this.query.mCanPerformSecondSearch));
                    this.query.mReqPostParams.put(PARAM_PERSIST, Boolean.toString(this.query.mPersist));
                    this.query.mReqPostParams.put(PARAM_PHRASE, this.query.mPhrase);
                    break;

                // The inactive-folder list is sent only if setThemeFolders received a non-null
                // list; a list whose folders are all active still sends an empty string.
                case TOPIC_MONITOR_GET:
                    if (this.query.mDeactivatedThemeFolderIds != null) {
                        this.query.mReqPostParams.put(PARAM_DEACTIVATE_FOLDERS, this.query.mDeactivatedThemeFolderIds);
                    }
                    this.query.mReqPostParams.put(PARAM_PERSIST_FILTERS, Boolean.toString(this.query.mPersistFilters));
                    break;

                case TOPIC_MONITOR_ADD:
                    this.query.mReqPostParams.put(PARAM_PHRASE, this.query.mPhrase);
                    break;

                case TOPIC_MONITOR_DELETE:
                    TmgsQuery tmgsQuery = this.query;
                    // mTopicFolder must be non-null here; its id is sent as folderId.
                    tmgsQuery.mReqPostParams.put(PARAM_FOLDER_ID, tmgsQuery.mTopicFolder.id);
                    break;

                // Serializes each bookmark as an object with id (its hash), documentId, articleId
                // and createdAt (its timestamp); a null articleId is sent as "". An exception
                // stops the loop, and the entries added before it are still sent.
                case BOOKMARKS_ORGANIZE:
                    JSONArray arr = new JSONArray();
                    try {
                        if (this.query.mBookmarks != null) {
                            for (TmgsTopicEntry entry : this.query.mBookmarks.values()) {
                                JSONObject obj = new JSONObject();
                                obj.put("id", entry.hash);
                                obj.put("documentId", entry.getDocumentId());
                                String articleKey = "articleId";
                                String articleId = entry.articleId;
                                if (articleId == null) {
                                    articleId = "";
                                }
                                obj.put(articleKey, articleId);
                                obj.put("createdAt", entry.timestamp);
                                arr.put(obj);
                            }
                        }
                    }
                    catch (Throwable t) {
                    }

                    this.query.mReqPostParams.put(PARAM_BOOKMARKS, arr.toString());
                    break;

                // Count requests drop both issue id lists that build added above.
                case SEARCH_COUNT:
                    this.query.mReqPostParams.remove(PARAM_ACCESSIBLE_ISSUES_IDS);
                    this.query.mReqPostParams.remove(PARAM_DOWNLOADED_ISSUES_IDS);
                    break;

                case SEARCH_COUNT_RESET:
                    // The device id is sent only when the app callback returns one, and folderId
                    // only when a topic folder is set.
                    String uuid = TmgsManager.get().getAppCallback().getUDID();
                    if(uuid != null){
                        this.query.mReqPostParams.put("udid", uuid);
                    }
                    if (this.query.mTopicFolder != null) {
                        this.query.mReqPostParams.put(PARAM_FOLDER_ID, this.query.mTopicFolder.id);
                    }
                    this.query.mReqPostParams.remove(PARAM_ACCESSIBLE_ISSUES_IDS);
                    this.query.mReqPostParams.remove(PARAM_DOWNLOADED_ISSUES_IDS);
                    break;
                default:
            }

            return this.query;
        }

        public Builder setAppId(String appId) {
            this.query.mAppId = appId;
            return this;
        }

        /**
         * Keys entries by the decimal string of their hash, the same form in which parseJson looks
         * them up from each document's bookmarkId. Entries with the same hash replace each other,
         * and repeated calls add to the same map.
         */
        public Builder setBookmarks(List<TmgsTopicEntry> entries) {
            if (this.query.mBookmarks == null) {
                this.query.mBookmarks = new HashMap<>();
            }
            for (TmgsTopicEntry e : entries) {
                this.query.mBookmarks.put(Integer.toString(e.hash), e);
            }
            return this;
        }

        public Builder setFilter(TMGSFilter filter) {
            this.query.mFilter = filter;
            return this;
        }

        public Builder setSsoId(String ssoId) {
            this.query.mSsoId = ssoId;
            return this;
        }

        /**
         * Stores the folders and derives the comma-separated ids of the inactive ones. Example:
         * folders a (active), b (inactive) and c (inactive) give "b,c". A null list clears the
         * value, so the parameter is omitted.
         */
        public Builder setThemeFolders(List<ThemeFolder> folders) {
            this.query.mThemeFolders = folders;
            if (folders == null) {
                this.query.mDeactivatedThemeFolderIds = null;
            } else {
                StringBuilder sb = new StringBuilder();
                for (ThemeFolder item : folders) {
                    if (!item.active) {
                        sb.append(item.id);
                        sb.append(',');
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                this.query.mDeactivatedThemeFolderIds = sb.toString();
            }
            return this;
        }

        public Builder setType(QueryType type) {
            this.query.mType = type;
            return this;
        }

    }
	
	/**
	 * Each constant's ordinal keys the static newest-query table, and each constant is passed to
	 * getApiUrl to pick the endpoint.
	 */
	public enum QueryType {
        SEARCH,
        TOPIC_MONITOR_GET,
        TOPIC_MONITOR_ADD,
        TOPIC_MONITOR_DELETE,
        TOPIC_MONITOR_LIST,
        TOPIC_MONITOR_NEW_HITS_COUNT,
        TOPIC_MONITOR_MERGE,
        BOOKMARKS_ORGANIZE,
		TOPIC_MONITOR_SUGGESTIONS,
        SEARCH_COUNT,
		SEARCH_COUNT_RESET
    }
	
	/**
	 * Reads only the data key of the top-level object, as an array of folder counts; every other
	 * key is skipped.
	 */
	class FolderCountResponse extends QueryResponse {
        @Override
        public void parseJson(com.google.gson.stream.JsonReader rdr) throws IOException {
            rdr.beginObject();

            while (rdr.hasNext()) {
                String key = rdr.nextName();
                if (key.equals("data")) {
                    parseThemeFolders(rdr);
                } else {
                    rdr.skipValue();
                }
            }

            rdr.endObject();
        }

        /**
         * Replaces folder parsing: here each array element is an object with folderId and count. A
         * folder is stored only if it has an id and a count above zero; count starts at -1, so an
         * element without a count is dropped. Example: {"folderId":"a","count":0} is skipped and
         * {"folderId":"b","count":3} stores b as 3. Later duplicate ids overwrite earlier ones.
         */
        @Override
        public void parseThemeFolders(com.google.gson.stream.JsonReader rdr) throws IOException {
            rdr.beginArray();

            while (rdr.hasNext()) {
                rdr.beginObject();

                String folderId = null;
                int count = -1;
                while (rdr.hasNext()) {
                    String key = rdr.nextName();
                    if(key.equals("folderId")) {
                        folderId = rdr.nextString();
                    }
                    else if(key.equals("count")) {
                        count = rdr.nextInt();
                    }else {
                        rdr.skipValue();
                    }
                }

                rdr.endObject();

                if(folderId != null && count > 0)
                    folderCounts.put(folderId, count);
            }

            rdr.endArray();
        }
    }

    /**
     * For folder-list replies the whole body is the folder array itself, with no enclosing object.
     */
    class FoldersResponse extends QueryResponse {

        @Override
        public void parseJson(com.google.gson.stream.JsonReader rdr) throws IOException {
            parseThemeFolders(rdr);
        }
    }

    /**
     * Reads only numFound from the top-level object and skips everything else, so the lists stay
     * empty.
     */
    class HitCountResponse extends QueryResponse {

        @Override
        public void parseJson(com.google.gson.stream.JsonReader rdr) throws IOException {
            rdr.beginObject();

            while (rdr.hasNext()) {
                if (rdr.nextName().equals("numFound")) {
                    numFound = (rdr.nextInt());
                } else {
                    rdr.skipValue();
                }
            }

            rdr.endObject();
        }
    }
	
	/**
	 * Holds the parsed result of one page or of several merged pages. As a non-static inner class,
	 * parsing reads the outer query's type, bookmarks and page size. items holds the matched
	 * results; displayItems wraps them with header, notice and load-more rows for the list view.
	 */
	public class QueryResponse extends FeedData {

        protected TMGSFilter					filter;
        protected List<ListItem>				displayItems = new ArrayList<>();
        protected List<ListItem>				items = new ArrayList<>();
        protected Map<String, ListItem>			highlightsById = new HashMap<>();
        protected List<ThemeFolder>				themeFolders = new ArrayList<>();
        protected Map<String, ThemeFolder>		folderByName = new HashMap<>();
        protected Map<String, ThemeFolder>		folderById = new HashMap<>();
        protected List<TmgsArticleRef>			docs = new ArrayList<>();
        protected int							numFound = -1;
        protected Map<String, Integer>			folderCounts = new HashMap<>();
        protected boolean						secondSearch = false;
        protected boolean						hasMoreResults = false;

		/**
		 * Decodes the stream as UTF-8 and streams it through parseJson; timestampMillis is not
		 * used here.
		 */
		@Override
		public void parse(long timestampMillis, InputStream is) throws IOException, ParseException {
			final InputStreamReader isrd = new InputStreamReader(is, "utf-8");
            com.google.gson.stream.JsonReader rd = new com.google.gson.stream.JsonReader(isrd);
            parseJson(rd);
            rd.close();
        }

        /**
         * Rebuilds displayItems from items. It adds an optional notice row for a second search,
         * then each item, with a header before it whenever its section name or date differs from
         * the previous item's, and a load-more row if more results exist. Example by date: items
         * dated D1, D1 and D2 give header D1, item, item, header D2, item.
         */
        protected void buildDisplayList() {
            displayItems.clear();

            if (secondSearch) {
                displayItems.add(new ListItem(R.layout.p4p_tmgs_item_displaying_other_results));
            }

            if (USES_SECTION_SEPARATOR) {
                // Starting from "" means the first item gets a header unless its section name is
                // empty.
                String sectionName = "";
                for (int i = 0; i < items.size(); i ++) {
                    ListItem item = items.get(i);
                    if (!sectionName.equals(item.getSectionName())) {
                        displayItems.add(new ListItem(item.date, item.getSectionName()));
                        sectionName = item.getSectionName();
                    }
                    displayItems.add(item);
                }
            }
            else {
                // Starting from the epoch means the first item gets a header unless its date is
                // exactly the epoch.
                Date lastItemDate = new Date(0);
                for (int i = 0; i < items.size(); i ++) {
                    ListItem item = items.get(i);
                    if (!lastItemDate.equals(item.date)) {
                        displayItems.add(new ListItem(item.date));
                        lastItemDate = item.date;
                    }
                    displayItems.add(item);
                }
            }

            if (hasMoreResults) {
                displayItems.add(new ListItem(R.layout.p4p_tmgs_item_load_more));
            }
        }

        /**
         * Builds a new response with the earlier response's items followed by this one's, plus
         * this one's theme folders, numFound, filter and secondSearch; highlights, docs and folder
         * counts of both.
         */
        public QueryResponse mergeWith(QueryResponse resp) {
            QueryResponse merged = new QueryResponse();
            merged.items.addAll(resp.items);
            merged.items.addAll(items);
            merged.themeFolders = themeFolders;
            merged.numFound = numFound;
            merged.filter = filter;
            merged.secondSearch = secondSearch;
            merged.docs.addAll(resp.docs);
            merged.docs.addAll(docs);
            merged.highlightsById.putAll(resp.highlightsById);
            merged.highlightsById.putAll(highlightsById);
            merged.folderCounts.putAll(resp.folderCounts);
            merged.folderCounts.putAll(folderCounts);
            // More results are offered only if both the new page and the earlier result hold at
            // least a page's worth of items. Example with a page size of 20: 20 earlier items and
            // 20 new ones give true, while 20 earlier and 7 new give false.
            if (items.size() >= mMaxItemsPerPage && resp.items.size() >= mMaxItemsPerPage) {
                merged.hasMoreResults = true;
            }
            else {
                merged.hasMoreResults = false;
            }
            merged.buildDisplayList();
            return merged;
        }

        /**
         * Reads one reply object: folders, the response block with docs and numFound, the filters
         * echoed back, highlighting per document id, and the second-search flag. Top-level keys
         * are matched ignoring case, nested keys exactly, and unknown keys are skipped. Afterwards
         * each doc is joined with its highlight entry to build items, docs without a match are
         * removed, and the display list is rebuilt.
         */
        public void parseJson(com.google.gson.stream.JsonReader rdr) throws ParseException, IOException {
            // A reply that does not start with an object is rejected before anything is read;
            // processJson catches the exception, so mResp stays unchanged.
            if (rdr.peek() != com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
                throw new IllegalArgumentException();
            }
            rdr.beginObject();

            while (rdr.hasNext()) {
                String key = rdr.nextName();
                if (key.equalsIgnoreCase("folders")) {
                    parseThemeFolders(rdr);
                }
                else if (key.equalsIgnoreCase("response")) {
                    rdr.beginObject();
                    while (rdr.hasNext()) {
                        key = rdr.nextName();
                        if (key.equals("docs")) {
                            rdr.beginArray();
                            // Result timestamps carry a literal Z, so the parser is set to UTC;
                            // one format instance serves all docs in this array.
                            com.obnomex.util.AppDateFormat sdf = new com.obnomex.util.AppDateFormat(GS_RESULT_DATE_FORMAT, Locale.getDefault());
                            sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                            while (rdr.hasNext()) {
                                TmgsArticleRef art = new TmgsArticleRef(rdr, sdf);
                                docs.add(art);
                            }
                            rdr.endArray();
                        }
                        else if (key.equals("numFound")) {
                            numFound = (rdr.nextInt());
                        }
                        else if (key.equals("start")) {
                            // The start offset is read and dropped; paging relies on
                            // mNextResultsPageIdx instead.
                            rdr.nextInt();
                        }
                        else {
                            rdr.skipValue();
                        }
                    }
                    rdr.endObject();
                }
                else if (key.equalsIgnoreCase("responseHeader")) {
                    rdr.skipValue();
                }
                else if (key.equalsIgnoreCase("filters")) {
                    rdr.beginObject();
					TMGSFilter.Builder filterBuilder;
                    // Bookmark replies start from the app's default bookmark filter, so keys
                    // missing from the reply keep the default values; other types start from an
                    // empty builder.
                    if(getType() == QueryType.BOOKMARKS_ORGANIZE) {
						filterBuilder = new TMGSFilter.Builder(TmgsManager.get().getAppCallback().getDefaultBookmarksFilter());

					} else {
						filterBuilder = new TMGSFilter.Builder();
					}
                    while (rdr.hasNext()) {
                        key = rdr.nextName();
                        if (key.equals(K_ONLY_ACCESSIBLE)) {
                            filterBuilder.onlyAccessible = rdr.nextBoolean();
                        }
                        else if (key.equals(K_ONLY_DOWNLOADED)) {
                            filterBuilder.onlyDownloaded = rdr.nextBoolean();
                        }
                        else if (key.equals(K_CONTENT_TYPE)) {
                            String str = rdr.nextString();
                            // Maps the docType string back to the codes that build sends: pdf to
                            // 2, html to 3, anything else to 1.
                            if (str.equals("pdf")) {
                                filterBuilder.filter.contentType = 2;
                            }
                            else if (str.equals("html")) {
                                filterBuilder.filter.contentType = 3;
                            }
                            else {
                                filterBuilder.filter.contentType = 1;
                            }
                        }
                        else if (key.equals(K_DATE_START)) {
                            Date startDate = mSdf.parse(rdr.nextString());
                            filterBuilder.setStartDate(startDate);
                        }
                        else if (key.equals(K_DATE_END)) {
                            Date endDate = mSdf.parse(rdr.nextString());
                            filterBuilder.setEndDate(endDate);
                        }
                        else if (key.equals(K_GROUPS_IDS)) {
                            // Splits the comma-separated group ids and marks each one as selected,
                            // skipping empty pieces. Example: "4,,9" selects 4 and 9. A piece that
                            // is not a number ends the loop, and the ids read before it are kept.
                            try {
                                String[] arrOfStr = rdr.nextString().split(",");
                                for (int ct = 0; ct < arrOfStr.length; ct++) {
                                    if (arrOfStr[ct].length() > 0) {
                                        int id = Integer.parseInt(arrOfStr[ct]);
                                        filterBuilder.filter.groupIds.put(id, true);
                                    }
                                }
                            }
                            catch (Throwable t) { }
                        }
                        else {
                            rdr.skipValue();
                        }
                    }
                    rdr.endObject();
                    this.filter = filterBuilder.build();
                }
                else if (key.equalsIgnoreCase("highlighting")) {
                    rdr.beginObject();
                    while (rdr.hasNext()) {
                        String id = rdr.nextName();
                        rdr.beginObject();

                        // Missing highlight fields stay empty strings rather than null.
                        String titleHighlight = "";
                        String subtitleHighlight = "";
                        String highlightText = "";
                        List<String> previewImages = null;
                        while (rdr.hasNext()) {
                            key = rdr.nextName();
                            if (key.equals("title_highlight")) {
                                titleHighlight = readHighlightText(rdr);
                            }
                            else if (key.equals("subtitle_highlight")) {
                                subtitleHighlight = readHighlightText(rdr);
                            }
                            else if (key.equals("body_highlight")) {
                                highlightText = readHighlightText(rdr);
                            }
                            else if (key.equals("image_src")) {
                                // Only string entries become preview paths; other values are
                                // skipped one by one. If no entry was a string the list stays
                                // null, and setPreviewImages is not called.
                                previewImages = null;
                                rdr.beginArray();
                                while (rdr.peek() != com.google.gson.stream.JsonToken.END_ARRAY) {
                                    try {
                                        String path = rdr.nextString();
                                        if (previewImages == null) {
                                            previewImages = new ArrayList<>();
                                        }
                                        previewImages.add(path);
                                    }
                                    catch (Throwable t) {
                                        rdr.skipValue();
                                    }
                                }
                                rdr.endArray();
                            }
                            else {
                                rdr.skipValue();
                            }
                        }
                        rdr.endObject();

                        ListItem item = new ListItem(id, titleHighlight, subtitleHighlight, highlightText);
                        if (previewImages != null) {
                            item.setPreviewImages(previewImages);
                        }
                        highlightsById.put(item.id, item);
                    }
                    rdr.endObject();
                }
                else if (key.equalsIgnoreCase("secondSearch")) {
                    secondSearch = rdr.nextBoolean();
                }
                else {
                    rdr.skipValue();
                }
            }
            rdr.endObject();

            // For bookmark replies, a doc is kept only if it has a highlight entry and its
            // bookmarkId matches an entry passed to setBookmarks; mBookmarks must therefore be
            // non-null. Entries of type 3 take the doc as their article.
            if (mType == QueryType.BOOKMARKS_ORGANIZE) {
                Iterator<TmgsArticleRef> it = docs.iterator();
                ListItem item;
                TmgsArticleRef docRef;
                while (it.hasNext()) {
                    docRef = it.next();
                    item = highlightsById.get(docRef.itemId);
                    if (item != null) {
                        String id = docRef.bookmarkId;
                        TmgsTopicEntry entry = mBookmarks.get(id);
                        if (entry != null) {
                            if(entry.type == 3){
                                entry.article = docRef;
                            }
                            item.entry = entry;

                            // Entries without an article are shown by their issue's date and a
                            // page label built from the page index.
                            if(entry.article == null) {
                                item.date = entry.issue.getDate();

                                item.pageText = App.get().getString(R.string.p4p_tmgs_bm_pagenumber_prefix, item.entry.pageIndex);
                            } else {
                                item.setArticle(entry.article);
                            }

                            int iId = item.documentId = entry.getDocumentId();


                            // An item whose uid is already set (not Long.MIN_VALUE) just gets the
                            // entry timestamp ORed in; otherwise a uid is composed below. In both
                            // branches the item type follows the entry type: 1 gives 3, 2 gives 4,
                            // 3 gives 2.
                            if(item.uid != Long.MIN_VALUE) {
                                item.uid = item.uid | entry.timestamp;

								switch (item.entry.type) {
                                    case 1:
                                        item.itemType = 3;
                                        break;
                                    case 2:
                                        item.itemType = 4;
                                        break;
									case 3:
										item.itemType = 2;
                                }
                            } else {
                                // key = timestamp | 26 bits document id | 12 bits page index, top byte marks the bookmark type
                                item.uid = entry.timestamp;
                                // Example: timestamp 1, document id 5 and page index 3 give ((1 <<
                                // 26 | 5) << 12) | 3 = 274877927427 before the top byte is set.
                                // The timestamp ends up shifted left by 38 bits, so once the top
                                // byte is overwritten only its low 18 bits remain.
                                item.uid = item.uid << 26;
                                iId = iId & (1 << 26) - 1;
                                item.uid = item.uid | iId;
                                item.uid = item.uid << 12;
                                item.uid = item.uid | (entry.pageIndex & 0xfff);

								switch (item.entry.type) {

                                    case 1:
                                        // Clears the top byte and sets it to the constant for the
                                        // entry type, keeping the lower 56 bits. An entry type
                                        // outside 1 to 3 keeps the composed value and the item's
                                        // existing type.
                                        item.uid = item.uid & 0x00ffffffffffffffL;
                                        item.uid = item.uid | (0xc7L << (7 * 8));
                                        item.itemType = 3;
                                        break;
                                    case 2:
                                        item.uid = item.uid & 0x00ffffffffffffffL;
                                        item.uid = item.uid | (0xc8L << (7 * 8));
										item.itemType = 4;
                                        break;
									case 3:
										item.uid = item.uid & 0x00ffffffffffffffL;
										item.uid = item.uid | (0xa7L << (7 * 8));
										item.itemType = 2;
										break;
                                }
                            }

                            this.items.add(item);
                        }
                        else {
                            it.remove();
                        }
                    }
                    else {
                        it.remove();
                    }
                }
				// By now docs holds only matched documents, so more results are expected only if
				// all mMaxItemsPerPage documents on the page matched. Example: with a page size of
				// 20, a page of 20 docs where one lacks a highlight gives false.
				this.hasMoreResults = (docs.size() == mMaxItemsPerPage);
            }
            else {
                // For all other types a doc needs only a highlight entry; the doc becomes the
                // item's article, and items follow the order of the docs.
                Iterator<TmgsArticleRef> it = docs.iterator();
                ListItem item;
                TmgsArticleRef docRef;
                while (it.hasNext()) {
                    docRef = it.next();
                    item = highlightsById.get(docRef.itemId);
                    if (item != null) {
                        item.setArticle(docRef);
                        items.add(item);
                    }
                    else {
                        it.remove();
                    }
                }
				this.hasMoreResults = (docs.size() == mMaxItemsPerPage);
            }

            buildDisplayList();
        }

        /**
         * Returns the first string of a highlight array, or "" when the array is empty or its
         * first value is not a string. It skips the remaining values so the reader ends just after
         * the array.
         */
        protected String readHighlightText(com.google.gson.stream.JsonReader rdr) throws IOException {
            String str = "";
            rdr.beginArray();
            if (rdr.peek() != com.google.gson.stream.JsonToken.END_ARRAY) {
                try {
                    str = rdr.nextString();
                }
                catch (Throwable t) { }
            }
            while (rdr.hasNext()) {
                rdr.skipValue();
            }
            rdr.endArray();
            return str;
        }

        /**
         * Reads an array of folder definitions and indexes each folder by lower-cased name and by
         * id; a later duplicate replaces an earlier one in the maps. When constructing a folder
         * throws, one value is skipped and parsing continues.
         */
        protected void parseThemeFolders(com.google.gson.stream.JsonReader rdr) throws IOException {
            rdr.beginArray();
            while (rdr.hasNext()) {
                try {
                    ThemeFolder themeFolder = new ThemeFolder(rdr);
                    themeFolders.add(themeFolder);
                    folderByName.put(themeFolder.name.toLowerCase(), themeFolder);
                    folderById.put(themeFolder.id, themeFolder);
                }
                catch (Throwable t) {
                    rdr.skipValue();
                }
            }
            rdr.endArray();
        }
    }
}
