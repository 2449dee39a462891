/*
 * Shows one row per FileType with its name and a single button whose label and click action depend
 * on the item's downloaded flag. Clicking an item that is not downloaded fetches its bytes over
 * HTTP using the item's id and wj_type and writes them to a file under
 * AppConfig.DEFAULT_SAVE_APPENDIX_PATH. A successful save marks the item as downloaded, records
 * its output path, and refreshes the row, so the next bind shows the open action. Clicking an item
 * that is downloaded opens the saved file in an external viewer.
 */
package com.lk.zh.main.langkunzw.pdf.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.pdf.bean.FileType;
import com.lk.zh.main.langkunzw.pdf.config.AppConfig;
import com.lk.zh.main.langkunzw.pdf.http.ApiHttpClient;
import com.lk.zh.main.langkunzw.pdf.utils.StreamUtils;
import com.lk.zh.main.langkunzw.pdf.utils.TDevice;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppendixListAdapter extends BaseQuickAdapter<FileType, BaseViewHolder> {

    public AppendixListAdapter(RecyclerView recyclerView) {
        // Starts with a null data list; items are supplied later through the base adapter.
        super(recyclerView, R.layout.appendix_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileType item, final int position, boolean isScrolling) {
        holder.setText(R.id.tv_name, item.getFILENAME());
        if(item.isDownloaded()){
            holder.setText(R.id.download_btn,"打开");
            holder.getView(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(item.getOutPath());
                }
            });
        }else{
            holder.setText(R.id.download_btn,"下载");
            holder.getView(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile((Button) v, position,item.getID(),item.getWj_type(),item.getFILENAME());
                }
            });
        }
    }
    /**
     * Sends an ACTION_VIEW intent for the local file, using the MIME type that TDevice gives for
     * it. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
     */
    private void openFile(String path){
        File file = new File(path);
        Intent intent = new Intent();
        //设置intent的Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = TDevice.getMIMEType(file);
        //设置intent的data和Type属性
        intent.setDataAndType(Uri.fromFile(file),type);
        try{
            mContext.startActivity(intent);
        }catch(Exception e){
            Toast.makeText(mContext, "无法打开文件", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The position is the one captured at bind time, and the success callback later updates
     * getData().get(position) at that index.
     */
    private void downloadFile(final Button v, final int position , String id, String wj_type, final String fileName){
        // The ".*" pattern makes the binary handler accept a response of any content type.
        String[] contentTypes = {".*"};
        RequestParams params = new RequestParams();
        params.put("wjid", id);
        params.put("wj_type", wj_type);

        ApiHttpClient.get("leadership/app/documents/signFileDownload.do", params, new BinaryHttpResponseHandler(contentTypes) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                File dir = new File(AppConfig.DEFAULT_SAVE_APPENDIX_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir,fileName);
                FileOutputStream fileOutputStream=null;
                InputStream is = new ByteArrayInputStream(bytes);
                try {
                    // Canonical-path check: a name such as "../x.pdf" would resolve outside dir,
                    // so it throws and the button shows the failure text.
                    if (!isInsideDir(dir, file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    // Deletes any earlier copy, so the file is rewritten from scratch instead of
                    // appended to.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    //获取该文件输出流
                    fileOutputStream = new FileOutputStream(file,false);
                    byte[] data = new byte[2048];
                    int nbread = 0;
                    // Copies the data in 2048-byte chunks until read returns -1 at the end of the
                    // byte array.
                    while((nbread=is.read(data))>-1){
                        fileOutputStream.write(data,0,nbread);
                    }
                    fileOutputStream.flush();
                    // The model must be updated before notifyItemChanged, so the rebind takes the
                    // downloaded branch and the button opens the file.
                    v.setText("打开");
                    getData().get(position).setDownloaded(true);
                    getData().get(position).setOutPath(file.getPath());
                    notifyItemChanged(position);
                } catch (IOException e) {
                    e.printStackTrace();
                    v.setText("下载失败");
                } finally{
                    // fileOutputStream is still null if the method failed before opening it.
                    StreamUtils.close(is, fileOutputStream);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                v.setText("下载失败");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // For example, 512 of 2048 bytes gives 0.25*100, shown as "完成25%". If totalSize is
                // 0, the division gives Infinity (or NaN when nothing was written), and the int
                // cast turns these into Integer.MAX_VALUE or 0.
                v.setText("完成"+(int) (bytesWritten*1.0/totalSize*100)+"%");
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });

    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling folder whose name shares the prefix from
        // matching; for example, "/a/appendix2/f" does not start with "/a/appendix/".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }



}
