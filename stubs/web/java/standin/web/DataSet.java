// Stand-in data for the local web stand-in: the teams, matches, tournaments, posts, feeds and
// streams that the fake outside sites and the fake backend answer from. Times are relative to BASE.
package standin.web;

import java.util.ArrayList;
import java.util.List;

final class DataSet {
    static final long BASE = System.currentTimeMillis();
    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final String GG = "http://www.gosugamers.net";

    static final class Player {
        final String nick, real, country, cc, heroes; final boolean manager;
        Player(String nick, String real, String country, String cc, String heroes, boolean manager) {
            this.nick = nick; this.real = real; this.country = country; this.cc = cc;
            this.heroes = heroes; this.manager = manager;
        }
    }

    static final class Team {
        final String id, name, tag, cc, country, region, streak; final int rank, regionRank, wins, losses;
        final List<Player> players = new ArrayList<Player>();
        Team(String id, String name, String tag, String cc, String country, String region,
             int rank, int regionRank, int wins, int losses, String streak) {
            this.id = id; this.name = name; this.tag = tag; this.cc = cc; this.country = country;
            this.region = region; this.rank = rank; this.regionRank = regionRank; this.wins = wins;
            this.losses = losses; this.streak = streak;
        }
        String slug() { return slug(name); }
        String url() { return "/dota2/teams/" + id + "-" + slug(); }
        String logo() { return "/uploads/images/teams/" + id + ".png"; }
        Team add(String nick, String real, String country, String cc, String heroes) {
            players.add(new Player(nick, real, country, cc, heroes, false)); return this;
        }
    }

    static final class Tournament {
        final String id, name, kind, prize, desc; final long start, end;
        Tournament(String id, String name, String kind, String prize, long start, long end, String desc) {
            this.id = id; this.name = name; this.kind = kind; this.prize = prize;
            this.start = start; this.end = end; this.desc = desc;
        }
        String url() { return "/dota2/tournaments/" + id + "-" + slug(name); }
        String image() { return "/uploads/images/tournaments/" + id + ".png"; }
    }

    /** type: 0 live, 1 upcoming, 2 result (the listing's matchType values). */
    static final class Match {
        final String id; final Team a, b; final Tournament t; final int type, bestOf, scoreA, scoreB;
        final long start; final String oddA, oddB;
        final List<String[]> streams = new ArrayList<String[]>(); // language, title, embed url
        final List<String[]> games = new ArrayList<String[]>();   // vod title, video id ("" = none)
        Match(String id, int type, Team a, Team b, Tournament t, int bestOf, long start,
              int scoreA, int scoreB, String oddA, String oddB) {
            this.id = id; this.type = type; this.a = a; this.b = b; this.t = t; this.bestOf = bestOf;
            this.start = start; this.scoreA = scoreA; this.scoreB = scoreB; this.oddA = oddA; this.oddB = oddB;
        }
        String url() { return t.url() + "/matches/" + id + "-" + a.slug() + "-vs-" + b.slug(); }
    }

    static final class Post {
        String id, sub, title, author, url, domain, self = ""; long created; int score, comments; boolean video;
    }

    static final class Entry {
        final String title, link, author, html; final long time;
        Entry(String title, String link, String author, long time, String html) {
            this.title = title; this.link = link; this.author = author; this.time = time; this.html = html;
        }
    }

    static final class Stream {
        final String name, display, game, status; final int viewers;
        Stream(String name, String display, String game, int viewers, String status) {
            this.name = name; this.display = display; this.game = game; this.viewers = viewers; this.status = status;
        }
        String logo() { return "http://static-cdn.jtvnw.net/jtv_user_pictures/" + name + "-profile_image-300x300.png"; }
        String preview(String size) { return "http://static-cdn.jtvnw.net/previews-ttv/live_user_" + name + "-" + size + ".jpg"; }
    }

    static final List<Team> TEAMS = new ArrayList<Team>();
    static final List<Tournament> TOURNAMENTS = new ArrayList<Tournament>();
    static final List<Match> MATCHES = new ArrayList<Match>();
    static final List<Post> POSTS = new ArrayList<Post>();
    static final String[][] SUBREDDITS = {
        {"Dota2", "Dota 2 on Reddit", "1200000"}, {"learndota2", "Learn Dota 2", "160000"},
        {"TrueDoTA2", "True Dota 2 discussion", "45000"}, {"compDota2", "Competitive Dota 2", "52000"},
        {"DotaConcepts", "Dota 2 concepts and ideas", "21000"}, {"dota2trade", "Dota 2 trading", "98000"}};
    static final String[][] ALBUMS = {{"Qw3rTy", "aB12cD", "eF34gH", "iJ56kL"}};
    static final List<Entry> BLOG = new ArrayList<Entry>();
    static final List<Entry> NEWS = new ArrayList<Entry>();
    static final List<Stream> STREAMS = new ArrayList<Stream>();

    static {
        Team nl = new Team("10411", "Northern Lights", "NL", "SE", "Sweden", "Europe", 2, 1, 148, 71, "4 wins")
            .add("Aurora", "Erik Lindqvist", "Sweden", "SE", "Storm Spirit,Invoker")
            .add("Fjord", "Oskar Berg", "Sweden", "SE", "Anti-Mage,Terrorblade")
            .add("Kallt", "Mikko Virtanen", "Finland", "FI", "Tidehunter")
            .add("Vinter", "Jonas Holm", "Denmark", "DK", "Earth Spirit,Tusk")
            .add("Polar", "Lars Nyberg", "Sweden", "SE", "");
        nl.players.add(new Player("Skipper", "Anna Sjoberg", "Sweden", "SE", "", true));
        Team ctg = new Team("10523", "Crimson Tide Gaming", "CTG", "US", "United States", "Americas", 5, 1, 97, 88, "2 losses")
            .add("Riptide", "Jake Miller", "United States", "US", "Slark,Morphling")
            .add("Harbor", "Daniel Cruz", "Peru", "PE", "Puck")
            .add("Anchor", "Tom Becker", "Germany", "DE", "Axe,Centaur Warrunner")
            .add("Gull", "Ryan Ortiz", "United States", "US", "Io")
            .add("Mariner", "", "Canada", "CA", "Lion,Shadow Shaman");
        Team jd = new Team("10087", "Jade Dragons", "JD", "CN", "China", "China", 1, 1, 201, 64, "1 win")
            .add("Lotus", "Wang Hao", "China", "CN", "Ember Spirit,Queen of Pain")
            .add("Ember", "Li Wei", "China", "CN", "Phantom Lancer")
            .add("Pagoda", "Chen Jun", "China", "CN", "Dark Seer")
            .add("Koi", "Zhang Min", "Malaysia", "MY", "Rubick,Chen")
            .add("Bamboo", "Liu Yang", "China", "CN", "Crystal Maiden");
        Team sw = new Team("10290", "Steppe Wolves", "SW", "UA", "Ukraine", "CIS", 4, 1, 120, 80, "1 win")
            .add("Buran", "Oleh Kovalenko", "Ukraine", "UA", "Shadow Fiend,Templar Assassin")
            .add("Tundra", "Dmitri Sokolov", "Russia", "RU", "Lycan")
            .add("Kurgan", "Andrii Melnyk", "Ukraine", "UA", "Batrider,Enigma")
            .add("Sable", "Ivan Petrov", "Russia", "RU", "Nyx Assassin")
            .add("Yurta", "Serhii Bondar", "Ukraine", "UA", "Witch Doctor");
        TEAMS.add(nl); TEAMS.add(ctg); TEAMS.add(jd); TEAMS.add(sw);

        Tournament frost = t("1201", "Frost Cup Season 2", "active", "$150,000", -12, 18,
            "Sixteen teams fight through groups and a double elimination bracket for the cup.");
        Tournament north = t("1190", "Northern Masters", "active", "$60,000", -20, 5,
            "A round robin league of the strongest invited teams, played online every week.");
        t("1244", "Spring Invitational", "upcoming", "$250,000", 21, 30,
            "Eight invited teams meet on the LAN stage of the spring season.");
        t("1251", "Open Qualifier Series", "upcoming", "", 9, 12,
            "Open qualifiers for anyone with five players and a dream.");
        t("1102", "Winter Clash", "past", "$100,000", -70, -55,
            "The winter LAN with twelve teams and a sold out arena.");
        t("1120", "Autumn League", "past", "$35,500", -120, -80,
            "A long online league that ran over the whole autumn.");

        Match live = m("5001", 0, nl, sw, frost, 3, -40 * MIN, 1, 0, "1.55", "2.45");
        live.streams.add(new String[]{"en", "Main stream", "http://www.twitch.tv/widgets/live_embed_player.swf?channel=frostcup_en"});
        live.streams.add(new String[]{"ru", "Russian stream", "http://www.twitch.tv/widgets/live_embed_player.swf?channel=frostcup_ru"});
        live.streams.add(new String[]{"cn", "Chinese stream", "http://staticlive.douyucdn.cn/common/share/play.swf?room_id=58428"});
        m("5002", 1, jd, ctg, frost, 3, 7 * MIN, 0, 0, "1.40", "2.90");
        m("5003", 1, nl, jd, north, 1, DAY + 3 * HOUR, 0, 0, "2.10", "1.70");
        Match r1 = m("4991", 2, jd, nl, frost, 3, -5 * HOUR, 2, 1, "1.80", "2.00");
        r1.games.add(new String[]{"Game 1: Jade Dragons vs Northern Lights", "dQ4wL1a"});
        r1.games.add(new String[]{"Game 2: Jade Dragons vs Northern Lights", "pK8mN2b"});
        r1.games.add(new String[]{"Game 3", ""});
        Match r2 = m("4985", 2, ctg, sw, north, 3, -DAY - 2 * HOUR, 0, 2, "1.95", "1.85");
        r2.games.add(new String[]{"Game 1: Crimson Tide Gaming vs Steppe Wolves", "zX3cV4d"});
        r2.games.add(new String[]{"Game 2: Crimson Tide Gaming vs Steppe Wolves", "bN5mQ6e"});
        Match r3 = m("4970", 2, nl, ctg, north, 2, -2 * DAY - 4 * HOUR, 1, 1, "1.60", "2.30");
        r3.games.add(new String[]{"Game 1: Northern Lights vs Crimson Tide Gaming", "hT7jK8f"});
        r3.games.add(new String[]{"Game 2: Northern Lights vs Crimson Tide Gaming", "wE9rT0g"});

        String[] topics = {"the new patch", "Frost Cup groups", "support warding", "the hero pool",
            "Northern Lights' draft", "courier changes", "the Spring Invitational", "last hitting",
            "Jade Dragons' comeback", "map awareness", "the bounty runes", "team fights"};
        String[] authors = {"runewatcher", "creepstack", "ward_guy", "midorfeed", "tpscroll", "roshpit"};
        for (int i = 0; i < 36; i++) {
            Post p = new Post();
            p.id = Integer.toString(4000000 + i * 37, 36);
            p.sub = i % 4 == 3 ? "learndota2" : "Dota2";
            p.created = BASE / 1000 - 300 - i * 47 * 60L;
            p.author = authors[i % authors.length];
            p.score = i == 7 ? 1 : 2500 - i * 61; p.comments = i == 5 ? 1 : (i * 13) % 97;
            String topic = topics[i % topics.length];
            switch (i % 7) {
                case 0: p.title = "Discussion: what do you think about " + topic + "?";
                    p.self = "Let's talk about **" + topic + "**.\n\n* What works\n* What does not\n\n"
                        + "More in the [official blog](http://blog.dota2.com/)."; break;
                case 1: p.title = "Fan art of " + topic; p.url = "http://i.imgur.com/" + p.id + "Ab.jpg"; break;
                case 2: p.title = "An album about " + topic; p.url = "http://imgur.com/a/" + ALBUMS[0][0]; break;
                case 3: p.title = "This play during " + topic; p.url = "http://i.imgur.com/" + p.id + "Gf.gifv"; break;
                case 4: p.title = "Video guide to " + topic; p.url = "https://www.youtube.com/watch?v=" + p.id + "Yt";
                    p.domain = "youtube.com"; p.video = true; break;
                case 5: p.title = "Blog post on " + topic; p.url = "http://blog.dota2.com/2016/03/" + slug(topic) + "/"; break;
                default: p.title = "Clip: " + topic; p.url = "https://gfycat.com/Clip" + p.id; break;
            }
            if (p.url == null) { p.url = "http://www.reddit.com" + permalink(p); p.domain = "self." + p.sub; }
            if (p.domain == null) p.domain = p.url.replaceAll("^https?://(www\\.)?([^/]+).*$", "$2");
            POSTS.add(p);
        }

        String img = "http://blog.dota2.com/wp-content/uploads/2016/03/";
        BLOG.add(new Entry("The Spring Update", "http://blog.dota2.com/2016/03/the-spring-update/", "Valve",
            BASE - 2 * HOUR, "<p><img src=\"" + img + "spring.png\" alt=\"\"/></p><p>The spring update brings "
            + "a new map, new items and a round of balance changes. Read on for the details of each change.</p>"));
        BLOG.add(new Entry("Spring Invitational Announced", "http://blog.dota2.com/2016/03/spring-invitational/",
            "Valve", BASE - 3 * DAY, "<p>Eight teams are invited to the <b>Spring Invitational</b>, with a prize "
            + "pool of $250,000.</p><p><img src=\"" + img + "invitational.png\"/></p>"));
        BLOG.add(new Entry("Workshop Spotlight", "http://blog.dota2.com/2016/02/workshop-spotlight/", "Valve",
            BASE - 9 * DAY, "<p><img src=\"" + img + "workshop.png\"/> Workshop artists show the items "
            + "that made it into the game this month & talk about how they made them.</p>"));
        NEWS.add(new Entry("Jade Dragons take the opener against Northern Lights", GG + "/dota2/news/37101-jade-dragons-take-the-opener",
            "GosuGamers", BASE - 4 * HOUR, "<p>A three game series decided the first spot of group A at the Frost Cup.</p>"));
        NEWS.add(new Entry("Steppe Wolves sweep Crimson Tide Gaming", GG + "/dota2/news/37088-steppe-wolves-sweep",
            "GosuGamers", BASE - DAY - HOUR, "<p>The Ukrainian side won 2-0 in the Northern Masters league.</p>"));
        NEWS.add(new Entry("Open Qualifier Series: sign-ups open", GG + "/dota2/news/37050-open-qualifier-series",
            "GosuGamers", BASE - 4 * DAY, "<p>Sign-ups for the open qualifiers are open until next week.</p>"));

        String[][] s = {{"frostcup_en", "FrostCup_EN", "41230"}, {"midas_mode", "MidasMode", "18544"},
            {"roshan_pit", "RoshanPit", "15012"}, {"wardenclyffe", "Wardenclyffe", "12877"},
            {"deny_everything", "DenyEverything", "9310"}, {"frostcup_ru", "FrostCup_RU", "8765"},
            {"aegis_hunter", "AegisHunter", "6020"}, {"tango_time", "TangoTime", "4411"},
            {"blink_dagger", "BlinkDagger", "3050"}, {"smoke_gank", "SmokeGank", "2210"},
            {"courier_cam", "CourierCam", "1675"}, {"jungle_farm", "JungleFarm", "980"}};
        for (String[] r : s) STREAMS.add(new Stream(r[0], r[1], "Dota 2", Integer.parseInt(r[2]), r[1] + " - Dota 2 live"));
        STREAMS.add(new Stream("block_builder", "BlockBuilder", "Minecraft", 25000, "Building a castle"));
        STREAMS.add(new Stream("card_shark", "CardShark", "Hearthstone", 7000, "Ranked ladder"));
    }

    private static Tournament t(String id, String name, String kind, String prize, int startDays, int endDays, String desc) {
        Tournament t = new Tournament(id, name, kind, prize, BASE + startDays * DAY, BASE + endDays * DAY, desc);
        TOURNAMENTS.add(t);
        return t;
    }

    private static Match m(String id, int type, Team a, Team b, Tournament t, int bestOf, long startOffset,
                           int sa, int sb, String oa, String ob) {
        Match m = new Match(id, type, a, b, t, bestOf, BASE + startOffset, sa, sb, oa, ob);
        MATCHES.add(m);
        return m;
    }

    static String permalink(Post p) {
        return "/r/" + p.sub + "/comments/" + p.id + "/" + slug(p.title).replace('-', '_') + "/";
    }

    static String slug(String s) {
        return s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static Team team(String id) {
        for (Team t : TEAMS) if (t.id.equals(id)) return t;
        return null;
    }

    static Match match(String id) {
        for (Match m : MATCHES) if (m.id.equals(id)) return m;
        return null;
    }
}
