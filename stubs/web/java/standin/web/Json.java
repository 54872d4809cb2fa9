// Stand-in JSON answers: the link site's listings and subreddit search, the feed-to-JSON service,
// the Steam status API, the streams API and the app backend's match listing, built from DataSet.
package standin.web;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.web.DataSet.Match;
import standin.web.DataSet.Post;
import standin.web.DataSet.Stream;
import standin.web.StandInServer.Resp;

/**
 * Builds the JSON bodies for several web services from the fixed records in DataSet: paged post
 * listings and subreddit lists, an RSS-to-JSON feed loader, a service status map, a stream list,
 * and a match listing whose data field is itself JSON text. Every string value goes through q,
 * which escapes quotes, backslashes, control and non-ASCII characters and < > &. Lists are joined
 * by join. Numeric query parameters go through intParam, which clamps them to a maximum and falls
 * back to a default on missing or bad input. The feed loader gets its RSS through
 * StandInServer.dispatch, so it reads feeds served by this same server, such as those Pages.rss
 * writes.
 */
final class Json {

    /** A JSON string literal; also escapes < > & so the text survives being read as HTML. */
    static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c > 0x7e || c == '<' || c == '>' || c == '&') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    // ---- link site: /r/<a+b>/.json, /subreddits/.json, /subreddits/search.json

    static Resp reddit(String path, Map<String, String> p) {
        if (path.matches("/r/[^/]+/?(\\.json)?")) {
            Set<String> subs = new HashSet<String>();
            for (String s : path.replaceAll("^/r/|/?(\\.json)?$", "").split("[+ ]")) subs.add(s.trim().toLowerCase());
            List<Post> posts = new ArrayList<Post>();
            for (Post x : DataSet.POSTS) if (subs.contains(x.sub.toLowerCase()) || subs.contains("all")) posts.add(x);
            // Posts always come newest first by creation time, whatever the request asks for.
            // Reddit's own default order for a subreddit listing is hot, which mixes score and
            // age.
            Collections.sort(posts, new Comparator<Post>() {
                public int compare(Post a, Post b) { return Long.compare(b.created, a.created); }
            });
            int from = 0;
            String after = p.get("after");
            if (after != null && !after.isEmpty()) {
                from = posts.size();
                for (int i = 0; i < posts.size(); i++) if (("t3_" + posts.get(i).id).equals(after)) from = i + 1;
            }
            int limit = intParam(p.get("limit"), 25, 100);
            int to = Math.min(posts.size(), from + limit);
            List<String> kids = new ArrayList<String>();
            for (Post x : posts.subList(from, to)) kids.add(post(x));
            String next = to < posts.size() && to > from ? "t3_" + posts.get(to - 1).id : null;
            return StandInServer.json(listing(kids, next));
        }
        if (path.matches("/subreddits(/search)?/?(\\.json)?")) {
            String query = path.contains("search") ? p.get("q") : null;
            List<String> kids = new ArrayList<String>();
            for (String[] s : DataSet.SUBREDDITS) {
                if (query != null && !matchesAll(s[0] + " " + s[1], query)) continue;
                kids.add("{\"kind\":\"t5\",\"data\":{\"display_name\":" + q(s[0]) + ",\"title\":" + q(s[1])
                    + ",\"url\":" + q("/r/" + s[0] + "/") + ",\"subscribers\":" + s[2] + ",\"public_description\":"
                    + q(s[1] + ".") + ",\"over18\":false}}");
            }
            return StandInServer.json(listing(kids, null));
        }
        return StandInServer.notFound();
    }

    private static boolean matchesAll(String text, String query) {
        String t = text.toLowerCase();
        for (String w : query.toLowerCase().trim().split("\\s+")) if (!t.contains(w)) return false;
        return true;
    }

    private static String listing(List<String> kids, String after) {
        return "{\"kind\":\"Listing\",\"data\":{\"modhash\":\"\",\"children\":[" + join(kids) + "],\"after\":"
            + q(after) + ",\"before\":null}}";
    }

    private static String post(Post x) {
        boolean self = !x.self.isEmpty();
        String media = x.video ? "{\"type\":\"youtube.com\",\"oembed\":{\"provider_name\":\"YouTube\",\"title\":" + q(x.title)
            + ",\"description\":" + q("A video about Dota 2.") + ",\"thumbnail_url\":"
            + q("https://i.ytimg.com/vi/" + x.id + "Yt/hqdefault.jpg") + "}}" : "null";
        String html = self ? ("<div class=\"md\"><p>" + Pages.h(x.self).replace("\n", "<br/>") + "</p></div>")
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : null; // entity-escaped, as the site sends it
        return "{\"kind\":\"t3\",\"data\":{\"domain\":" + q(x.domain) + ",\"subreddit\":" + q(x.sub) + ",\"id\":" + q(x.id)
            + ",\"name\":" + q("t3_" + x.id) + ",\"title\":" + q(x.title) + ",\"author\":" + q(x.author)
            + ",\"selftext\":" + q(x.self) + ",\"selftext_html\":" + q(html) + ",\"is_self\":" + self
            + ",\"permalink\":" + q(DataSet.permalink(x)) + ",\"url\":" + q(x.url) + ",\"media\":" + media
            + ",\"thumbnail\":" + q(self ? "self" : "default") + ",\"num_comments\":" + x.comments + ",\"score\":" + x.score
            + ",\"ups\":" + x.score + ",\"over_18\":false,\"created\":" + x.created + ".0,\"created_utc\":" + x.created + ".0}}";
    }

    // ---- feed service: /ajax/services/feed/load?v=1.0&num=N&q=<rss url>

    static Resp feed(Map<String, String> p) throws Exception {
        String url = p.get("q");
        int num = intParam(p.get("num"), 4, 100);
        Resp src = null;
        if (url != null && url.matches("https?://.*")) {
            URI u = URI.create(url);
            src = StandInServer.dispatch(u.getHost().toLowerCase(), u.getPath(), StandInServer.query(u.getRawQuery()));
        }
        if (src == null || src.code != 200 || !src.text().contains("<rss")) {
            return StandInServer.json("{\"responseData\":null,\"responseDetails\":\"Feed could not be loaded.\",\"responseStatus\":400}");
        }
        // The feeds are RSS 2.0 as Pages.rss writes them; read with plain patterns (no XML parser
        // lookup, which may pick a foreign implementation inside a test runtime).
        String rss = src.text(), channel = rss.split("<item>")[0];
        Matcher items = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL).matcher(rss);
        SimpleDateFormat in = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        List<String> entries = new ArrayList<String>();
        while (items.find() && entries.size() < num) {
            String it = items.group(1);
            String content = tag(it, "content:encoded");
            if (content.isEmpty()) content = tag(it, "description");
            String snippet = content.replaceAll("</?(p|br|div|li|h\\d)\\b[^>]*>", " ").replaceAll("<[^>]*>", "")
                .replaceAll("&[a-z]+;", " ").replaceAll("\\s+", " ").trim();
            if (snippet.length() > 120) snippet = snippet.substring(0, 117).trim() + "...";
            String date = Pages.fmt("EEE, dd MMM yyyy HH:mm:ss zzz", in.parse(tag(it, "pubDate")).getTime());
            entries.add("{\"title\":" + q(tag(it, "title")) + ",\"link\":" + q(tag(it, "link")) + ",\"author\":"
                + q(tag(it, "dc:creator")) + ",\"publishedDate\":" + q(date)
                + ",\"contentSnippet\":" + q(snippet) + ",\"content\":" + q(content) + ",\"categories\":[]}");
        }
        return StandInServer.json("{\"responseData\":{\"feed\":{\"feedUrl\":" + q(url) + ",\"title\":"
            + q(tag(channel, "title")) + ",\"link\":" + q(tag(channel, "link")) + ",\"author\":\"\",\"description\":"
            + q(tag(channel, "description")) + ",\"type\":\"rss20\",\"entries\":[" + join(entries)
            + "]}},\"responseDetails\":null,\"responseStatus\":200}");
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return "";
        String v = m.group(2).trim();
        if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) return v.substring(9, v.length() - 3);
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    // ---- Steam status: /api/SteamRailgun/ (an HTML busy page while standin.steam.busy is "true")

    static Resp steam() {
        if (Boolean.getBoolean("standin.steam.busy")) return StandInServer.html("<html><body><h1>Too many requests</h1></body></html>");
        List<String[]> services = new ArrayList<String[]>();
        String[][] main = {{"store", "good", "Normal"}, {"community", "minor", "Slow"}, {"webapi", "major", "Offline"},
            {"dota2", "good", "Normal"}, {"online", "good", "7,412,003 online"}, {"database", "good", "Normal"}, {"steam", "good", "Normal"}};
        Collections.addAll(services, main);
        for (String dc : "us_east us_west eu_west eu_east ru sg au sa br dubai kr pwt pwu".split(" ")) {
            services.add(new String[]{"dota_dc_" + dc, dc.equals("eu_east") ? "minor" : dc.equals("pwt") ? "major" : "good", "Normal"});
        }
        long now = System.currentTimeMillis() / 1000;
        List<String> s = new ArrayList<String>();
        for (String[] x : services) {
            s.add(q(x[0]) + ":{\"status\":" + q(x[1]) + ",\"title\":" + q(x[2]) + ",\"time\":" + (now - 3600) + "}");
        }
        return StandInServer.json("{\"success\":true,\"time\":" + now + ",\"services\":{" + join(s) + "}}");
    }

    // ---- streams API: /kraken/streams?game=...&limit=N

    static Resp twitch(Map<String, String> p) {
        String game = p.get("game");
        List<Stream> list = new ArrayList<Stream>();
        for (Stream s : DataSet.STREAMS) if (game == null || s.game.equalsIgnoreCase(game)) list.add(s);
        Collections.sort(list, new Comparator<Stream>() {
            public int compare(Stream a, Stream b) { return b.viewers - a.viewers; }
        });
        List<String> out = new ArrayList<String>();
        for (Stream s : list.subList(0, Math.min(list.size(), intParam(p.get("limit"), 25, 100)))) {
            out.add("{\"_id\":" + (1000 + DataSet.STREAMS.indexOf(s)) + ",\"game\":" + q(s.game) + ",\"viewers\":" + s.viewers
                + ",\"preview\":{\"small\":" + q(s.preview("80x45")) + ",\"medium\":" + q(s.preview("320x180"))
                + ",\"large\":" + q(s.preview("640x360")) + ",\"template\":" + q(s.preview("{width}x{height}"))
                + "},\"channel\":{\"status\":" + q(s.status) + ",\"display_name\":" + q(s.display) + ",\"name\":" + q(s.name)
                + ",\"game\":" + q(s.game) + ",\"logo\":" + q(s.logo()) + ",\"url\":" + q("http://www.twitch.tv/" + s.name) + "}}");
        }
        return StandInServer.json("{\"_total\":" + list.size() + ",\"streams\":[" + join(out) + "]}");
    }

    // ---- app backend: /_ah/api/listingApi/v1/listing/{id} -> {"data": "<GGMatch array as JSON text>"}

    static Resp backend(String path) {
        if (!path.matches("/_ah/api/listingApi/v1/listing/-?\\d+")) {
            return new Resp(404, "application/json; charset=utf-8", "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
        }
        long now = System.currentTimeMillis();
        List<Match> ms = new ArrayList<Match>(DataSet.MATCHES);
        Collections.sort(ms, new Comparator<Match>() {
            public int compare(Match a, Match b) {
                if (a.type != b.type) return a.type - b.type;
                return a.type == 1 ? Long.compare(a.start, b.start) : Long.compare(b.start, a.start);
            }
        });
        List<String> out = new ArrayList<String>();
        for (Match m : ms) {
            List<String> streams = new ArrayList<String>();
            for (String[] s : m.streams) {
                int c = s[2].indexOf("channel=");
                String channel = s[2].contains("twitch") && c >= 0 ? s[2].substring(c + 8) : "";
                streams.add("[" + q(s[0].toUpperCase()) + "," + q(s[1].toUpperCase()) + "," + q(channel) + "]");
            }
            boolean upcoming = m.type == 1;
            String score = upcoming ? "00" : "" + m.scoreA + m.scoreB;
            out.add("{\"matchID\":" + q(m.id) + ",\"matchType\":" + m.type + ",\"matchURL\":" + q(DataSet.GG + m.url())
                + ",\"matchSeries\":" + q("BO" + m.bestOf) + ",\"tournamentInfo\":" + q(m.t.name) + ",\"tournamentId\":" + q(m.t.id)
                + ",\"teamOneName\":" + q(m.a.tag) + ",\"teamOneFullName\":" + q(m.a.name) + ",\"teamOneFlag\":" + q(m.a.cc)
                + ",\"teamOneCountry\":" + q(m.a.country) + ",\"teamOneLogo\":" + q(DataSet.GG + m.a.logo())
                + ",\"teamOneOdd\":" + q(m.oddA) + ",\"teamOneScore\":" + q(upcoming ? "0" : "" + m.scoreA)
                + ",\"teamTwoName\":" + q(m.b.tag) + ",\"teamTwoFullName\":" + q(m.b.name) + ",\"teamTwoFlag\":" + q(m.b.cc)
                + ",\"teamTwoCountry\":" + q(m.b.country) + ",\"teamTwoLogo\":" + q(DataSet.GG + m.b.logo())
                + ",\"teamTwoOdd\":" + q(m.oddB) + ",\"teamTwoScore\":" + q(upcoming ? "0" : "" + m.scoreB)
                + ",\"remainTimeText\":" + q(upcoming ? remain(m.start - now) : "0m") + ",\"currentScore\":" + q(score)
                + ",\"previousScore\":\"00\",\"dlTime\":0,\"fullInfo\":true,\"streams\":[" + join(streams) + "]}");
        }
        return StandInServer.json("{\"kind\":\"listingApi#resourcesItem\",\"data\":" + q("[" + join(out) + "]") + "}");
    }

    /** Remaining time as "1d 3h 0m 12s" (largest non-zero unit down to seconds); "0s" once due. */
    static String remain(long ms) {
        long s = Math.max(0, ms / 1000);
        long[] v = {s / 86400, s / 3600 % 24, s / 60 % 60, s % 60};
        String[] u = {"d", "h", "m", "s"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) if (b.length() > 0 || v[i] > 0 || i == 3) b.append(b.length() > 0 ? " " : "").append(v[i]).append(u[i]);
        return b.toString();
    }

    private static int intParam(String v, int dflt, int max) {
        try { return Math.max(0, Math.min(max, Integer.parseInt(v.trim()))); } catch (Exception e) { return dflt; }
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String s : parts) b.append(b.length() > 0 ? "," : "").append(s);
        return b.toString();
    }
}
