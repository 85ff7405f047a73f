/*
 * Stand-in for the platform's TMGS full-text search and bookmark service: the real one cannot be had here, so this part
 * of the stand-in answers TmgsQuery's POST queries by searching the text of the articles this server serves, with the
 * filters, paging and highlighting TmgsQuery reads, and keeps each user's bookmark list.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TmgsService {

    private final ContentData data;
    /** Each user's (ssoId, else appId) bookmarks as last organized. */
    private final Map<String, JsonArray> bookmarksByUser = new ConcurrentHashMap<>();

    TmgsService(ContentData data) {
        this.data = data;
    }

    /** Answers one query type (the last path segment, QueryType's name in lower case); null for a type not served. */
    JsonObject answer(String type, Map<String, String> params, String base) throws IOException {
        List<ContentData.Article> articles = filter(data.articles(base), params);
        if (type.equals("search")) {
            return search(articles, params);
        }
        if (type.equals("bookmarks_organize")) {
            return bookmarks(articles, params);
        }
        return null;
    }

    private JsonObject search(List<ContentData.Article> articles, Map<String, String> params) {
        String phrase = params.getOrDefault("phrase", "").trim();
        List<Pattern> patterns = new ArrayList<>();
        patterns.add(Pattern.compile(Pattern.quote(phrase), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        List<ContentData.Article> hits = phrase.isEmpty() ? new ArrayList<>() : matching(articles, patterns, true);
        boolean secondSearch = false;
        // With no hit for the whole phrase a second search may look for its words one by one.
        if (hits.isEmpty() && Boolean.parseBoolean(params.get("secondSearch")) && phrase.contains(" ")) {
            patterns.clear();
            for (String word : phrase.split("\\s+")) {
                patterns.add(Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            }
            hits = matching(articles, patterns, false);
            secondSearch = !hits.isEmpty();
        }
        hits.sort(Comparator.comparing((ContentData.Article a) -> a.date).reversed());
        JsonObject result = page(hits, params, patterns, null);
        result.addProperty("secondSearch", secondSearch);
        return result;
    }

    private static List<ContentData.Article> matching(List<ContentData.Article> articles, List<Pattern> patterns, boolean all) {
        List<ContentData.Article> hits = new ArrayList<>();
        for (ContentData.Article a : articles) {
            int found = 0;
            for (Pattern p : patterns) {
                if (p.matcher(a.title + "\n" + a.subtitle + "\n" + a.body).find()) {
                    found++;
                }
            }
            if (all ? found == patterns.size() : found > 0) {
                hits.add(a);
            }
        }
        return hits;
    }

    /**
     * Keeps the user's bookmarks ([{id, documentId, articleId, createdAt}]) and answers the served articles among them,
     * newest bookmark first, each under its bookmarkId.
     */
    private JsonObject bookmarks(List<ContentData.Article> articles, Map<String, String> params) {
        String user = params.getOrDefault("ssoId", "");
        if (user.isEmpty()) {
            user = params.getOrDefault("appId", "");
        }
        if (params.containsKey("bookmarks")) {
            bookmarksByUser.put(user, JsonParser.parseString(params.get("bookmarks")).getAsJsonArray());
        }
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement e : bookmarksByUser.getOrDefault(user, new JsonArray())) {
            marks.add(e.getAsJsonObject());
        }
        marks.sort(Comparator.comparingLong((JsonObject m) -> m.get("createdAt").getAsLong()).reversed());
        List<ContentData.Article> hits = new ArrayList<>();
        Map<ContentData.Article, String> bookmarkIds = new HashMap<>();
        for (JsonObject mark : marks) {
            for (ContentData.Article a : articles) {
                // A bookmark of a page or a whole issue (no article id) stands for the issue's first article.
                String articleId = mark.get("articleId").getAsString();
                if (a.issueId == mark.get("documentId").getAsInt() && (articleId.isEmpty() || a.articleId.equals(articleId))
                        && !bookmarkIds.containsKey(a)) {
                    hits.add(a);
                    bookmarkIds.put(a, mark.get("id").getAsString());
                    break;
                }
            }
        }
        return page(hits, params, new ArrayList<>(), bookmarkIds);
    }

    /** The asked page of the hits in TmgsQuery's Solr-like form, with highlighting and the filters applied. */
    private static JsonObject page(List<ContentData.Article> hits, Map<String, String> params, List<Pattern> patterns,
                                   Map<ContentData.Article, String> bookmarkIds) {
        int perPage = Math.max(1, parseInt(params.get("numItemsPerPage"), 20));
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int start = Math.min(hits.size(), (pageNum - 1) * perPage);
        JsonArray docs = new JsonArray();
        JsonObject highlighting = new JsonObject();
        for (ContentData.Article a : hits.subList(start, Math.min(hits.size(), start + perPage))) {
            String id = bookmarkIds != null ? bookmarkIds.get(a) : a.issueId + "_" + a.articleId;
            JsonObject doc = new JsonObject();
            doc.addProperty("id", id);
            doc.addProperty("document_id", a.issueId);
            doc.addProperty("pdf_place_id", a.groupId);
            doc.addProperty("release_date", a.date + "T00:00:00Z");
            doc.addProperty("article_id", a.articleId);
            doc.addProperty("section_id", a.ressort);
            if (bookmarkIds != null) {
                doc.addProperty("bookmarkId", id);
            }
            doc.addProperty("time_to_read", a.readTime);
            doc.addProperty("author", a.author);
            doc.addProperty("external_id", a.interredId);
            docs.add(doc);
            JsonObject marks = new JsonObject();
            marks.add("title_highlight", one(highlight(a.title, patterns)));
            marks.add("subtitle_highlight", one(highlight(a.subtitle, patterns)));
            marks.add("body_highlight", one(highlight(snippet(a.body, patterns), patterns)));
            marks.add("image_src", one(a.imageUrl));
            highlighting.add(id, marks);
        }
        JsonObject response = new JsonObject();
        response.addProperty("numFound", hits.size());
        response.addProperty("start", start);
        response.add("docs", docs);
        JsonObject header = new JsonObject();
        header.addProperty("status", 0);
        JsonObject filters = new JsonObject();
        filters.addProperty("onlyBought", Boolean.parseBoolean(params.get("onlyBought")));
        filters.addProperty("onlyDownloaded", Boolean.parseBoolean(params.get("onlyDownloaded")));
        filters.addProperty("docType", params.getOrDefault("docType", "all"));
        if (params.containsKey("dateStart")) {
            filters.addProperty("dateStart", params.get("dateStart"));
        }
        if (params.containsKey("dateEnd")) {
            filters.addProperty("dateEnd", params.get("dateEnd"));
        }
        filters.addProperty("pdfPlacesIds", params.getOrDefault("pdfPlacesIds", ""));
        JsonObject result = new JsonObject();
        result.add("responseHeader", header);
        result.add("response", response);
        result.add("highlighting", highlighting);
        result.add("filters", filters);
        return result;
    }

    /** The articles the query's filters let through: bought, downloaded, document type, groups and date range. */
    private static List<ContentData.Article> filter(List<ContentData.Article> articles, Map<String, String> params) {
        List<String> bought = ids(params.get("boughtDocumentsIds"));
        List<String> downloaded = ids(params.get("downloadedDocumentsIds"));
        List<String> groups = ids(params.get("pdfPlacesIds"));
        String docType = params.get("docType");
        String from = params.get("dateStart"), to = params.get("dateEnd");
        List<ContentData.Article> kept = new ArrayList<>();
        for (ContentData.Article a : articles) {
            if (Boolean.parseBoolean(params.get("onlyBought")) && !bought.contains(String.valueOf(a.issueId))
                    || Boolean.parseBoolean(params.get("onlyDownloaded")) && !downloaded.contains(String.valueOf(a.issueId))
                    || docType != null && !docType.equals(a.type)
                    || !groups.isEmpty() && !groups.contains(String.valueOf(a.groupId))
                    || from != null && a.date.compareTo(from) < 0
                    || to != null && a.date.compareTo(to) > 0) {
                continue;
            }
            kept.add(a);
        }
        return kept;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /** Up to 160 characters of the body around the first match (or its start). */
    private static String snippet(String body, List<Pattern> patterns) {
        int at = 0;
        for (Pattern p : patterns) {
            Matcher m = p.matcher(body);
            if (m.find()) {
                at = Math.max(0, m.start() - 60);
                break;
            }
        }
        String s = body.substring(at, Math.min(body.length(), at + 160));
        return (at > 0 ? "…" : "") + s + (at + 160 < body.length() ? "…" : "");
    }

    /** The text with every match set in <em>. */
    private static String highlight(String text, List<Pattern> patterns) {
        for (Pattern p : patterns) {
            text = p.matcher(text).replaceAll("<em>$0</em>");
        }
        return text;
    }

    private static JsonArray one(String s) {
        JsonArray array = new JsonArray();
        array.add(s);
        return array;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
