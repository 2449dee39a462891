// Stand-in for the app's backend: document sign-off (文件签批): the list per status, the detail with its PDFs,
// file download and the signed-file upload that moves a document from "03" to "04"; written from the app's callers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Part;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;
import standin.StandInState.Doc;
import standin.StandInState.DocFile;
import standin.StandInState.Signer;
import standin.StandInState.User;

import static standin.StandInServer.answer;
import static standin.StandInServer.matches;
import static standin.StandInServer.paged;
import static standin.StandInServer.withData;

final class DocumentApi {
    private DocumentApi() {
    }

    /** Pending documents the user has not opened yet. */
    static int unread(StandInState s, User u) {
        int n = 0;
        for (Doc d : s.documents) {
            Signer me = d.SIGNERS.get(u.CONTACTS_ID);
            if (me != null && "03".equals(me.STATUS) && "N".equals(me.EXAMINE)) {
                n++;
            }
        }
        return n;
    }

    private static Doc doc(Req r) {
        for (Doc d : r.state.documents) {
            if (d.DJID.equals(r.param("djid")) && d.SIGNERS.containsKey(r.user.CONTACTS_ID)) {
                return d;
            }
        }
        return null;
    }

    /** app/documents/signList.do {pageNum, status, searchStr?} -> the user's documents, data.readCount. */
    static Object signList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Doc d : r.state.documents) {
            Signer me = d.SIGNERS.get(r.user.CONTACTS_ID);
            if (me != null && (r.param("status").isEmpty() || r.param("status").equals(me.STATUS))
                    && matches(d.WJBT, r.param("searchStr"))) {
                JsonObject row = new JsonObject();
                row.addProperty("DJID", d.DJID);
                row.addProperty("DJ_TYPE", d.DJ_TYPE);
                row.addProperty("WJBT", d.WJBT);
                row.addProperty("SW_TIME", d.SW_TIME);
                row.addProperty("ROW_ID", d.ROW_ID);
                row.addProperty("STATUS", me.STATUS);
                row.addProperty("EXAMINE", me.EXAMINE);
                rows.add(row);
            }
        }
        JsonObject out = withData(answer(true, ""), "readCount", unread(r.state, r.user));
        return paged(out, rows, r.intParam("pageNum"));
    }

    private static JsonObject fileType(Req r, DocFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", f.ID);
        o.addProperty("FILENAME", f.FILENAME);
        o.addProperty("wj_type", f.wj_type);
        o.addProperty("path", r.fileUrl(f.FILE));
        return o;
    }

    /** app/documents/signDetail.do {djid, type, compar} -> data {DJID, QIANZI, QIANPI, FUJIAN}; marks it opened. */
    static Object signDetail(Req r) {
        Doc d = doc(r);
        if (d == null) {
            return answer(false, "文件不存在");
        }
        Signer me = d.SIGNERS.get(r.user.CONTACTS_ID);
        me.EXAMINE = "Y";
        JsonObject data = new JsonObject();
        data.addProperty("DJID", d.DJID);
        data.addProperty("DJ_TYPE", d.DJ_TYPE);
        data.addProperty("WJBT", d.WJBT);
        data.addProperty("STATUS", me.STATUS);
        data.add("QIANZI", fileType(r, d.QIANZI));
        data.add("QIANPI", fileType(r, d.QIANPI));
        JsonArray attachments = new JsonArray();
        for (DocFile f : d.FUJIAN) {
            attachments.add(fileType(r, f));
        }
        data.add("FUJIAN", attachments);
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    /** GET app/documents/signFileDownload.do?wjid=&wj_type= -> the file's bytes. */
    static Object download(Req r) {
        for (Doc d : r.state.documents) {
            if (!d.SIGNERS.containsKey(r.user.CONTACTS_ID)) {
                continue;
            }
            List<DocFile> all = new ArrayList<>(d.FUJIAN);
            all.add(d.QIANZI);
            all.add(d.QIANPI);
            for (DocFile f : all) {
                if (f.ID.equals(r.param("wjid"))) {
                    return Reply.file(r.state.files.get(f.FILE));
                }
            }
        }
        return Reply.json(404, answer(false, "文件不存在"));
    }

    /**
     * app/documents/signAndUpFile.do multipart {djid, type, compar} + file1 (signed form, QIANZI) and/or file2
     * (signed file, QIANPI): keeps the signed files and moves the document to "04" for the user.
     */
    static Object signAndUpload(Req r) {
        Doc d = doc(r);
        if (d == null) {
            return answer(false, "文件不存在");
        }
        Signer me = d.SIGNERS.get(r.user.CONTACTS_ID);
        if ("04".equals(me.STATUS)) {
            return answer(false, "该文件已签批");
        }
        boolean signed = false;
        for (Part p : r.files) {
            DocFile target = "file1".equals(p.field) ? d.QIANZI : "file2".equals(p.field) ? d.QIANPI : null;
            if (target != null) {
                target.FILE = r.state.addFile(target.FILENAME, "application/pdf", p.bytes);
                signed = true;
            }
        }
        if (!signed) {
            return answer(false, "未收到签批文件");
        }
        me.STATUS = "04";
        me.EXAMINE = "Y";
        return answer(true, "签批成功");
    }
}
