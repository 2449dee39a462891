// Stand-in for the app's backend: the in-memory records of the stand-in server, loaded from seed.json, with
// the seed's PDFs (iText) and pictures made at load; written from the app's callers.
package standin;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StandInState {
    /** Keys that name a record's id, for StandInServer.record(kind, id). */
    static final String[] ID_KEYS = {"CONTACTS_ID", "REPORTID", "MEETINGID", "INSPECTID", "DJID", "APPGROUP_ID",
            "OPINIONID", "ID", "id", "code"};

    static final class User {
        String CONTACTS_ID;
        String NAME;
        String CELLPHONE = "";
        String PHONE = "";
        String ORG_ID;
        String ICON = "";               // stored file id, "" for none
        String ISLOGIN = "0";           // "1" once the person has logged in to the app
        String MENU_ROLE = "";
        String INSPECTION_ORG_CODES = "";
        int ORDER_BY;
    }

    static final class Org {
        String ID;
        String PID;                     // "0" for a top-level org
        String NAME;
        int ORDER_BY;
    }

    /** A server-defined H5 tile of the work bench. */
    static final class Tile {
        String name;
        String code;
        String page;
        String icon;                    // picture name in the seed, stored file id after load
        String content;
    }

    /** A node of the overview (红山概况) tree. */
    static final class Outline {
        String id;
        String name;
        String icon;
        int isGjd;                      // 0: has a sub-list
        int isYzw;                      // 1: has a page
        String content;
        List<Outline> children = new ArrayList<>();
    }

    /** A work brief (简报). */
    static final class Report {
        String REPORTID;
        String TITLE;
        String CONTENT;
        String DEPARTMENTID;
        String FBR;
        String SCRQ;
        List<String> READERS = new ArrayList<>();    // empty: public
        List<String> PICTURES = new ArrayList<>();   // stored file ids (names in the seed)
        List<String> READ = new ArrayList<>();
        List<String> PRAISED = new ArrayList<>();
        List<Comment> COMMENTS = new ArrayList<>();
    }

    static final class Comment {
        String USERID;
        String CONTENT;
        String SCRQ;
    }

    static final class Meeting {
        String MEETINGID;
        String TITLE;
        String SITE;
        String HYRQ;
        String ZCR;
        String FBR;
        int TYPE;                       // 1 普通, 2 视频
        int STATUS;                     // 0 未开始, 1 已开始, 2 已结束
        boolean SMSNOTIFY;
        List<Attendee> ATTENDEES = new ArrayList<>();
    }

    static final class Attendee {
        String USERID;
        int HASREAD;
        Integer HASJOIN;                // null: not yet chosen
        String REASON = "";
    }

    /** A supervision notice (督查通报). */
    static final class Inspect {
        String INSPECTID;
        String TITLE;
        String CONTENT;
        String DEPARTMENTNAME;
        String SCRQ;
        int PRAISECOUNT;
        List<String> READ = new ArrayList<>();
    }

    /** A supervision task or an issued file on the 43232 server. */
    static final class Task {
        String ID;
        String TITLE;
        String CONTENT;
        String CLASSIFYID;
        String ORG_CODE;
        String DATE;
        String DEADLINE;
        int YQCOUNT;
        int WBJCOUNT;
        int RWJJCDID;
    }

    /** A document to sign (文件签批), with a status per signer. */
    static final class Doc {
        String DJID;
        String DJ_TYPE;
        String WJBT;
        String SW_TIME;
        String ROW_ID;
        Map<String, Signer> SIGNERS = new LinkedHashMap<>();
        DocFile QIANZI;
        DocFile QIANPI;
        List<DocFile> FUJIAN = new ArrayList<>();
    }

    static final class Signer {
        String STATUS = "03";           // "03" pending, "04" signed
        String EXAMINE = "N";           // "Y" once opened
    }

    static final class DocFile {
        String ID;
        String FILENAME;
        String wj_type;
        String TEXT;                    // the seed's page text
        String FILE;                    // stored file id
    }

    static final class Group {
        String APPGROUP_ID;
        String GROUP_NAME;
        String CRE_DATE;
        String OWNER;
        List<String> CONTACTS_IDS = new ArrayList<>();
    }

    static final class Opinion {
        String OPINIONID;
        String USERID;
        String OPINION;
        String TELPHONE;
        String CREATE_TIME;
        List<String> PICTURES = new ArrayList<>();
    }

    static final class StoredFile {
        final String id;
        final String name;
        final String contentType;
        final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // seed records (names as in seed.json)
    String serverVersion;
    List<Org> orgs = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Tile> tiles = new ArrayList<>();
    List<Outline> overview = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<Meeting> meetings = new ArrayList<>();
    List<Inspect> inspects = new ArrayList<>();
    List<Task> tasks = new ArrayList<>();
    List<Task> issuedFiles = new ArrayList<>();
    List<Doc> documents = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Opinion> opinions = new ArrayList<>();

    // runtime state
    final transient Map<String, String> tokens = new HashMap<>();      // token -> CONTACTS_ID
    final transient Map<String, String> codes = new HashMap<>();       // phone -> last login code
    final transient Map<String, StoredFile> files = new HashMap<>();
    final transient List<StandInServer.Upload> uploads = new ArrayList<>();
    private transient int seq = 1000;

    static StandInState load() {
        StandInState s;
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            s = StandInServer.GSON.fromJson(in, StandInState.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.makeSeedFiles();
        return s;
    }

    /** Turns the seed's picture names and document texts into stored files. */
    private void makeSeedFiles() {
        for (Tile t : tiles) {
            t.icon = addPicture(t.icon);
        }
        makeOutlineIcons(overview);
        for (Report r : reports) {
            List<String> ids = new ArrayList<>();
            for (String name : r.PICTURES) {
                ids.add(addPicture(name));
            }
            r.PICTURES = ids;
        }
        for (Doc d : documents) {
            List<DocFile> all = new ArrayList<>(d.FUJIAN);
            Collections.addAll(all, d.QIANZI, d.QIANPI);
            for (DocFile f : all) {
                if (f == null) {
                    continue;
                }
                if (f.FILENAME.toLowerCase().endsWith(".pdf")) {
                    f.FILE = addFile(f.FILENAME, "application/pdf", pdf(f.TEXT));
                } else {
                    f.FILE = addFile(f.FILENAME, "text/plain;charset=utf-8", f.TEXT.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private void makeOutlineIcons(List<Outline> nodes) {
        for (Outline o : nodes) {
            o.icon = o.icon == null ? null : addPicture(o.icon);
            makeOutlineIcons(o.children);
        }
    }

    // ---------------------------------------------------------------- lookups

    List<?> records(String kind) {
        switch (kind) {
            case "users": return users;
            case "orgs": return orgs;
            case "reports": return reports;
            case "meetings": return meetings;
            case "inspects": return inspects;
            case "tasks": return tasks;
            case "issuedFiles": return issuedFiles;
            case "documents": return documents;
            case "groups": return groups;
            case "opinions": return opinions;
            case "overview": return overview;
            case "tiles": return tiles;
            default: throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    User user(String contactsId) {
        for (User u : users) {
            if (u.CONTACTS_ID.equals(contactsId)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && phone.equals(u.CELLPHONE)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.CONTACTS_ID);
        return token;
    }

    Org org(String id) {
        for (Org o : orgs) {
            if (o.ID.equals(id)) {
                return o;
            }
        }
        return null;
    }

    String orgName(String orgId) {
        Org o = orgId == null ? null : org(orgId);
        return o == null ? "" : o.NAME;
    }

    String userName(String contactsId) {
        User u = contactsId == null ? null : user(contactsId);
        return u == null ? "" : u.NAME;
    }

    /** The known users among these ids, in order, without repeats. */
    List<String> knownUsers(Iterable<String> ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            id = id.trim();
            if (user(id) != null && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---------------------------------------------------------------- files

    String addFile(String name, String contentType, byte[] bytes) {
        String id = newId("F");
        files.put(id, new StoredFile(id, name, contentType, bytes));
        return id;
    }

    String addUpload(StandInServer.Part part) {
        String name = part.fileName == null || part.fileName.isEmpty() ? "upload" : part.fileName;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return addFile(name.substring(slash + 1), part.contentType, part.bytes);
    }

    private String addPicture(String name) {
        return name == null ? null : addFile(name, "image/png", png(name.hashCode() & 0x7f7f7f | 0x404040));
    }

    /** One page of text (ASCII: the built-in PDF fonts have no CJK glyphs). */
    private static byte[] pdf(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            for (String line : text.split("\n")) {
                document.add(new Paragraph(line));
            }
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        } finally {
            document.close();
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(int rgb) {
        int size = 48;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
