/*
 * Stand-in for the platform server's content store: the real server and its editorial data cannot be had here, so this
 * part of the stand-in reads the small data set in stubs/data and builds from it what the real one delivers: the issue
 * catalogue, issue ZIPs, page-by-page PDF pages, the today package and the audio catalog, all at request time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ContentData {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** One searchable article (or PDF page) of a served issue. */
    static final class Article {
        int issueId, groupId;
        String date, type, articleId, interredId, title, subtitle, author, readTime, ressort, body, imageUrl;
    }

    private final File dir;

    ContentData(File dir) {
        this.dir = dir;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A data file's text with "{base}" and "{today}" filled in, so links and dates fit this server and this day. */
    String text(String rel, String base) throws IOException {
        String s = new String(Files.readAllBytes(new File(dir, rel).toPath()), StandardCharsets.UTF_8);
        return s.replace("{base}", base).replace("{today}", today());
    }

    JsonElement json(String rel, String base) throws IOException {
        return JsonParser.parseString(text(rel, base));
    }

    JsonObject config() throws IOException {
        return json("config.json", "").getAsJsonObject();
    }

    /** Newest change under rel; a file that names "{today}" changes every day. */
    long modified(String rel) throws IOException {
        File f = new File(dir, rel);
        long newest = f.lastModified();
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                newest = Math.max(newest, modified(rel + "/" + child.getName()));
            }
        } else if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("{today}")) {
            newest = Math.max(newest, LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return newest;
    }

    static String format(long millis) {
        return new SimpleDateFormat(DATE_TIME).format(new Date(millis));
    }

    // ---- issues ----

    /** The issue's entry of groups.json with its group id added, or null. */
    JsonObject issueMeta(int issueId) throws IOException {
        for (JsonObject issue : issues(json("groups.json", "").getAsJsonObject())) {
            if (issue.get("id").getAsInt() == issueId) {
                return issue;
            }
        }
        return null;
    }

    /** The groups of the catalogue with their regional sub-groups, main group first. */
    private static List<JsonObject> groups(JsonObject store) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement g : store.getAsJsonArray("groups")) {
            groups.add(g.getAsJsonObject());
            if (g.getAsJsonObject().has("subGroups")) {
                for (JsonElement sub : g.getAsJsonObject().getAsJsonArray("subGroups")) {
                    groups.add(sub.getAsJsonObject());
                }
            }
        }
        return groups;
    }

    /** Every issue entry of the catalogue, each with its group id added. */
    private static List<JsonObject> issues(JsonObject store) {
        List<JsonObject> issues = new ArrayList<>();
        for (JsonObject g : groups(store)) {
            for (JsonElement i : g.getAsJsonArray("issues")) {
                i.getAsJsonObject().addProperty("groupId", g.get("id").getAsInt());
                issues.add(i.getAsJsonObject());
            }
        }
        return issues;
    }

    private boolean isPdf(JsonObject meta) {
        return "pdf".equals(meta.get("type").getAsString());
    }

    private JsonArray pdfPages(int issueId) throws IOException {
        return json("issues/" + issueId + "/pages.json", "").getAsJsonArray();
    }

    /** The issue's content.json: the stored one for HTML issues, a page list and the media placed on the pages for PDF issues. */
    JsonObject issueContent(JsonObject meta) throws IOException {
        int id = meta.get("id").getAsInt();
        if (!isPdf(meta)) {
            return json("issues/" + id + "/content.json", "").getAsJsonObject();
        }
        JsonArray pages = new JsonArray();
        JsonArray media = new JsonArray();
        JsonArray stored = pdfPages(id);
        for (int n = 1; n <= stored.size(); n++) {
            JsonObject page = new JsonObject();
            page.addProperty("number", n);
            page.addProperty("file", n + ".pdf");
            pages.add(page);
            JsonArray placed = stored.get(n - 1).getAsJsonObject().getAsJsonArray("media");
            for (int i = 0; placed != null && i < placed.size(); i++) {
                JsonObject item = placed.get(i).getAsJsonObject();
                item.addProperty("page", n - 1);
                media.add(item);
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("pageCount", pages.size());
        content.add("pages", pages);
        content.add("media", media);
        return content;
    }

    /** Every article object of an HTML issue's content.json, main article first as the app lists it. */
    private static List<JsonObject> contentArticles(JsonObject content) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : content.getAsJsonArray("ressorts")) {
            for (JsonElement a : r.getAsJsonObject().getAsJsonArray("articles")) {
                JsonObject article = a.getAsJsonObject();
                article.addProperty("ressort", r.getAsJsonObject().get("title").getAsString());
                list.add(article);
            }
        }
        return list;
    }

    /** One file of an issue by its path in the ZIP: stored files as they are, pictures and PDF pages made here. */
    byte[] issueFile(JsonObject meta, String path) throws IOException {
        int id = meta.get("id").getAsInt();
        if (path.equals("content.json") || isPdf(meta) && path.equals("PagesMap.json")) {
            return issueContent(meta).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("zapp.js")) {
            return Files.readAllBytes(new File(dir, "shared/zapp.js").toPath());
        }
        if (isPdf(meta)) {
            return path.matches("\\d+\\.pdf") ? pdfPage(meta, Integer.parseInt(path.substring(0, path.length() - 4))) : storedFile(id, path);
        }
        JsonObject content = issueContent(meta);
        List<JsonObject> pictures = contentArticles(content);
        pictures.add(content.getAsJsonObject("mainArticle"));
        for (JsonObject a : pictures) {
            if (a.has("imagePath") && a.get("imagePath").getAsString().equals(path)) {
                JsonArray size = a.getAsJsonArray("imageSize");
                return Media.png(id + "/" + path, size.get(0).getAsInt(), size.get(1).getAsInt());
            }
        }
        return storedFile(id, path);
    }

    /** A file stored in the issue's folder, or null. */
    private byte[] storedFile(int id, String path) throws IOException {
        File f = new File(dir, "issues/" + id + "/" + path);
        boolean inside = f.getCanonicalPath().startsWith(new File(dir, "issues/" + id).getCanonicalPath() + File.separator);
        return inside && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The issue ZIP: content.json, the article pages with zapp.js and every picture they name (or the PDF pages, their pages map and the article files placed on them). */
    byte[] issueZip(JsonObject meta) throws IOException {
        ZipBuilder zip = new ZipBuilder();
        for (Map.Entry<String, byte[]> e : issueEntries(meta).entrySet()) {
            zip.add(e.getKey(), e.getValue());
        }
        return zip.finish();
    }

    private Map<String, byte[]> issueEntries(JsonObject meta) throws IOException {
        int id = meta.get("id").getAsInt();
        List<String> names = new ArrayList<>(Arrays.asList("content.json", "zapp.js"));
        if (isPdf(meta)) {
            names.remove("zapp.js");
            names.add("PagesMap.json");
            for (int n = 1; n <= pdfPages(id).size(); n++) {
                names.add(n + ".pdf");
            }
            for (JsonElement m : issueContent(meta).getAsJsonArray("media")) {
                if (m.getAsJsonObject().get("type").getAsString().equals("article")) {
                    names.add(m.getAsJsonObject().get("content").getAsString());
                }
            }
        } else {
            JsonObject content = issueContent(meta);
            for (JsonObject a : contentArticles(content)) {
                names.add(a.get("articlePath").getAsString());
                names.add(a.get("imagePath").getAsString());
            }
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String name : names) {
            entries.put(name, issueFile(meta, name));
        }
        return entries;
    }

    /** Page n of an issue as a PDF: the PDF issue's stored page text, else the titles of the ressort printed there. */
    byte[] pdfPage(JsonObject meta, int n) throws IOException {
        int id = meta.get("id").getAsInt();
        if (n < 1 || n > meta.get("pageCount").getAsInt()) {
            return null;
        }
        String title = meta.get("name").getAsString() + " - " + n;
        List<String> lines = new ArrayList<>();
        if (isPdf(meta)) {
            JsonObject page = pdfPages(id).get(n - 1).getAsJsonObject();
            lines.add(page.get("title").getAsString());
            lines.add(page.get("text").getAsString());
        } else {
            for (JsonElement r : issueContent(meta).getAsJsonArray("ressorts")) {
                int first = r.getAsJsonObject().get("pageNumber").getAsInt();
                if (n == first || n == first + 1) {
                    for (JsonElement a : r.getAsJsonObject().getAsJsonArray("articles")) {
                        lines.add(a.getAsJsonObject().get("title").getAsString());
                    }
                }
            }
        }
        return Media.pdf(title, lines);
    }

    /** The ZIP of one page-by-page PDF page, holding "n.pdf". */
    byte[] ppdPageZip(JsonObject meta, int n) throws IOException {
        byte[] page = pdfPage(meta, n);
        return page == null ? null : new ZipBuilder().add(n + ".pdf", page).finish();
    }

    /** The catalogue of groups and issues with the URLs, sizes and versions of this server. */
    JsonObject contentStore(String base) throws IOException {
        JsonObject store = json("groups.json", base).getAsJsonObject();
        for (JsonObject g : groups(store)) {
            JsonArray issues = new JsonArray();
            for (JsonElement i : g.getAsJsonArray("issues")) {
                issues.add(catalogIssue(i.getAsJsonObject(), base));
            }
            g.add("issues", issues);
        }
        return store;
    }

    private JsonObject catalogIssue(JsonObject meta, String base) throws IOException {
        int id = meta.get("id").getAsInt();
        String date = meta.get("date").getAsString();
        CRC32 crc = new CRC32();
        long size = 0;
        for (Map.Entry<String, byte[]> e : issueEntries(meta).entrySet()) {
            crc.update(e.getKey().getBytes(StandardCharsets.UTF_8));
            crc.update(e.getValue());
            size += e.getValue().length;
        }
        String url = base + "/issues/" + id;
        JsonObject issue = new JsonObject();
        issue.addProperty("id", id);
        issue.addProperty("name", meta.get("name").getAsString());
        issue.addProperty("title", meta.get("name").getAsString());
        issue.addProperty("releaseDate", date);
        LocalDate day = LocalDate.parse(date);
        issue.addProperty("issueWeek", String.format("%02d/%d", day.get(WeekFields.ISO.weekOfWeekBasedYear()), day.get(WeekFields.ISO.weekBasedYear())));
        issue.addProperty("type", meta.get("type").getAsString());
        issue.addProperty("version", Long.toHexString(crc.getValue()));
        issue.addProperty("size", size);
        issue.addProperty("coverUrl", base + "/covers/" + id + ".png");
        issue.addProperty("issueZip", url + ".zip");
        issue.addProperty("issueZipPhone", url + ".zip");
        issue.addProperty("pageCount", meta.get("pageCount").getAsInt());
        issue.addProperty("pdfZipPPDUrlTemplate", url + "/pages/%d.zip");
        issue.addProperty("ppdUrlTemplate", url + "/pages/%d.zip");
        issue.addProperty("productId", "issue." + id);
        issue.addProperty("free", meta.get("free").getAsBoolean());
        JsonObject properties = new JsonObject();
        properties.addProperty("sections", sections(meta, base).toString());
        if (meta.has("audioCmsId")) {
            properties.addProperty("audioCmsId", meta.get("audioCmsId").getAsString());
        }
        issue.add("properties", properties);
        return issue;
    }

    /** The issue's sections (its ressorts, or pages of a PDF issue) with cover pictures, as ContentExtensions reads them. */
    private JsonArray sections(JsonObject meta, String base) throws IOException {
        int id = meta.get("id").getAsInt();
        JsonArray sections = new JsonArray();
        JsonArray parts = isPdf(meta) ? pdfPages(id) : issueContent(meta).getAsJsonArray("ressorts");
        for (int n = 0; n < parts.size(); n++) {
            JsonObject part = parts.get(n).getAsJsonObject();
            JsonObject section = new JsonObject();
            section.addProperty("id", n + 1);
            section.addProperty("name", part.get("title").getAsString());
            section.addProperty("path", part.has("path") ? part.get("path").getAsString() : String.valueOf(n + 1));
            JsonObject images = new JsonObject();
            images.add("phone", picture(base + "/covers/" + id + "/" + (n + 1) + ".png?w=317&h=413", 317, 413));
            images.add("tablet", picture(base + "/covers/" + id + "/" + (n + 1) + ".png", 634, 826));
            section.add("images", images);
            sections.add(section);
        }
        return sections;
    }

    private static JsonObject picture(String path, int width, int height) {
        JsonObject picture = new JsonObject();
        picture.addProperty("imagePath", path);
        JsonArray size = new JsonArray();
        size.add(width);
        size.add(height);
        picture.add("imageSize", size);
        return picture;
    }

    /** Every article and PDF page of the served issues, for the search. */
    List<Article> articles(String base) throws IOException {
        List<Article> list = new ArrayList<>();
        for (JsonObject meta : issues(json("groups.json", base).getAsJsonObject())) {
            int id = meta.get("id").getAsInt();
            if (isPdf(meta)) {
                JsonArray pages = pdfPages(id);
                for (int n = 1; n <= pages.size(); n++) {
                    JsonObject page = pages.get(n - 1).getAsJsonObject();
                    Article a = article(meta, "p" + n, page.get("title").getAsString(), page.get("text").getAsString());
                    a.ressort = a.title;
                    a.imageUrl = base + "/covers/" + id + "/" + n + ".png?w=317&h=413";
                    list.add(a);
                }
                continue;
            }
            for (JsonObject c : contentArticles(issueContent(meta))) {
                String html = new String(issueFile(meta, c.get("articlePath").getAsString()), StandardCharsets.UTF_8);
                String body = html.replaceAll("(?s)<head>.*?</head>|<h1>.*?</h1>|<h2>.*?</h2>|<p class=\"author\">.*?</p>|<a [^>]*>.*?</a>", " ")
                        .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
                Article a = article(meta, c.get("articleId").getAsString(), c.get("title").getAsString(), body);
                a.interredId = c.get("interredId").getAsString();
                a.subtitle = c.get("subtitle").getAsString();
                a.author = c.get("author").getAsString();
                a.readTime = c.get("readTime").getAsString();
                a.ressort = c.get("ressort").getAsString();
                a.imageUrl = base + "/issues/" + id + "/files/" + c.get("imagePath").getAsString();
                list.add(a);
            }
        }
        return list;
    }

    private static Article article(JsonObject meta, String articleId, String title, String body) {
        Article a = new Article();
        a.issueId = meta.get("id").getAsInt();
        a.groupId = meta.get("groupId").getAsInt();
        a.date = meta.get("date").getAsString();
        a.type = meta.get("type").getAsString();
        a.articleId = articleId;
        a.title = title;
        a.subtitle = "";
        a.author = "";
        a.readTime = "";
        a.interredId = "";
        a.body = body;
        return a;
    }

    // ---- today package ----

    /**
     * The today package: today/content.json names articles by issue and article id; each gets the article's fields from
     * its issue, today's date and its page (with the today reader's link scheme) and picture in the ZIP.
     */
    byte[] todayZip(String base) throws IOException {
        JsonObject today = json("today/content.json", base).getAsJsonObject();
        ZipBuilder zip = new ZipBuilder();
        zip.add("zapp.js", Files.readAllBytes(new File(dir, "shared/zapp.js").toPath()));
        List<JsonObject> entries = new ArrayList<>();
        entries.add(today.getAsJsonObject("mainArticle"));
        for (JsonElement e : today.getAsJsonArray("articles")) {
            entries.add(e.getAsJsonObject());
        }
        List<String> added = new ArrayList<>();
        for (JsonObject entry : entries) {
            JsonObject meta = issueMeta(entry.get("issueId").getAsInt());
            JsonObject source = findArticle(meta, entry.get("articleId").getAsString());
            for (String key : source.keySet()) {
                if (!entry.has(key)) {
                    entry.add(key, source.get(key));
                }
            }
            String name = entry.get("articleId").getAsString();
            entry.addProperty("articlePath", "/articles/" + name + ".html");
            entry.addProperty("imagePath", "/images/" + name + ".png");
            entry.addProperty("releaseDate", today());
            if (!added.contains(name)) {
                added.add(name);
                String html = new String(issueFile(meta, source.get("articlePath").getAsString()), StandardCharsets.UTF_8);
                zip.add("articles/" + name + ".html", html.replace("newsapp://", "zeit://").getBytes(StandardCharsets.UTF_8));
                zip.add("images/" + name + ".png", issueFile(meta, source.get("imagePath").getAsString()));
            }
        }
        JsonObject catalog = json("audio/catalog.json", base).getAsJsonObject();
        for (JsonElement e : today.getAsJsonArray("audios")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject source = findArticle(issueMeta(entry.get("issueId").getAsInt()), entry.get("articleId").getAsString());
            for (String key : new String[] {"interredId", "title", "subtitle", "author"}) {
                entry.add(key, source.get(key));
            }
            for (JsonElement m : catalog.getAsJsonArray("medias")) {
                JsonObject media = m.getAsJsonObject();
                if (media.has("interredId") && media.get("interredId").getAsString().equals(source.get("interredId").getAsString())) {
                    entry.addProperty("playTime", media.get("length").getAsString());
                }
            }
        }
        for (String box : new String[] {"advertisement", "game"}) {
            JsonObject images = today.getAsJsonObject(box).getAsJsonObject("images");
            for (String device : images.keySet()) {
                JsonObject picture = images.getAsJsonObject(device);
                JsonArray size = picture.getAsJsonArray("imageSize");
                String path = picture.get("imagePath").getAsString().substring(1);
                zip.add(path, Media.png(path, size.get(0).getAsInt(), size.get(1).getAsInt()));
            }
        }
        zip.add("content.json", today.toString().getBytes(StandardCharsets.UTF_8));
        return zip.finish();
    }

    private JsonObject findArticle(JsonObject meta, String articleId) throws IOException {
        for (JsonObject a : contentArticles(issueContent(meta))) {
            if (a.get("articleId").getAsString().equals(articleId)) {
                return a;
            }
        }
        throw new IOException("today/content.json names unknown article " + articleId);
    }

    // ---- audio ----

    /** The audio catalog with each track's URL, real size and change date and a picture for every entry. */
    JsonObject audioCatalog(String base) throws IOException {
        JsonObject catalog = json("audio/catalog.json", base).getAsJsonObject();
        String modified = format(modified("audio/catalog.json"));
        for (JsonElement m : catalog.getAsJsonArray("medias")) {
            JsonObject media = m.getAsJsonObject();
            int id = media.get("id").getAsInt();
            media.addProperty("contentUrl", base + "/audio/" + id + ".wav");
            media.addProperty("size", Media.wavSize(media.get("length").getAsString()));
            media.addProperty("dateModified", modified);
        }
        for (String kind : new String[] {"ressorts", "sections", "podcasts", "issues"}) {
            for (JsonElement e : catalog.getAsJsonArray(kind)) {
                e.getAsJsonObject().addProperty("imageUrl", base + "/covers/audio-" + kind + "-" + e.getAsJsonObject().get("id") + ".png?w=400&h=400");
            }
        }
        for (JsonElement e : catalog.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(issue.get("releaseDate").getAsString());
            issue.addProperty("releaseDate", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return catalog;
    }

    /** The track of a catalog item, or null. */
    byte[] audioFile(int id) throws IOException {
        for (JsonElement m : json("audio/catalog.json", "").getAsJsonObject().getAsJsonArray("medias")) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return Media.wav(id, m.getAsJsonObject().get("length").getAsString());
            }
        }
        return null;
    }

    /** A ZIP of the files of a data folder (the purchase-info pages). */
    byte[] folderZip(String rel) throws IOException {
        ZipBuilder zip = new ZipBuilder();
        File[] files = new File(dir, rel).listFiles();
        Arrays.sort(files);
        for (File f : files) {
            zip.add(f.getName(), Files.readAllBytes(f.toPath()));
        }
        return zip.finish();
    }

    /** The text of a page in stubs/data/pages, or null. */
    byte[] page(String name) throws IOException {
        File f = new File(dir, "pages/" + name);
        return name.matches("[a-z_]+\\.html") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static final class ZipBuilder {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final ZipOutputStream zip = new ZipOutputStream(bytes);

        ZipBuilder add(String name, byte[] data) throws IOException {
            if (data == null) {
                throw new IOException("no data for " + name);
            }
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
            return this;
        }

        byte[] finish() throws IOException {
            zip.close();
            return bytes.toByteArray();
        }
    }
}
