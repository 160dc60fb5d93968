/*
 * Gives testers five numbered slots for copying the app's save file from internal storage to a
 * folder on external storage and back again. The constructor prepares the folder, wires all ten
 * buttons to the shared onClick, and labels each slot with its backup file's last-modified date. A
 * backup click copies the internal file named by PreferenceManager.getSaveFileName() to that
 * slot's path and refreshes the slot's label. A restore click copies the slot file back over the
 * internal save file and restarts the app. Slot paths are relative to the external storage root,
 * which both copy methods and getFileDateString prepend.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritario.comutil.L;
import com.pritario.comutil.MyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class TesterMode implements View.OnClickListener {
    private Activity mContext;
    private ViewGroup mRoot;
    private PreferenceManager mPrefMgr;

    /**
     * Folder under the external storage root that holds all five backup slots.
     */
    private final static String TEST_FOLDER = "nikki_tester";
    private TextView mTxtBackup1;
    private TextView mTxtBackup2;
    private TextView mTxtBackup3;
    private TextView mTxtBackup4;
    private TextView mTxtBackup5;

    public TesterMode(Activity context, ViewGroup rootOfTesterMode, PreferenceManager prefMgr)
    {
        mContext = context;
        mRoot = rootOfTesterMode;
        mPrefMgr = prefMgr;

        // Backups are written into TEST_FOLDER, and FileOutputStream throws FileNotFoundException
        // when a parent directory is missing, so the folder is prepared before any button can be
        // pressed.
        MyUtil.createDirIfNotExists(TEST_FOLDER);

        // install buttons
        mRoot.findViewById(R.id.test_btn_information_backup1).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_backup2).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_backup3).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_backup4).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_backup5).setOnClickListener(this);

        mRoot.findViewById(R.id.test_btn_information_restore1).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_restore2).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_restore3).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_restore4).setOnClickListener(this);
        mRoot.findViewById(R.id.test_btn_information_restore5).setOnClickListener(this);


        mTxtBackup1 = (TextView)mRoot.findViewById(R.id.test_txt_information_backup1);
        mTxtBackup2 = (TextView)mRoot.findViewById(R.id.test_txt_information_backup2);
        mTxtBackup3 = (TextView)mRoot.findViewById(R.id.test_txt_information_backup3);
        mTxtBackup4 = (TextView)mRoot.findViewById(R.id.test_txt_information_backup4);
        mTxtBackup5 = (TextView)mRoot.findViewById(R.id.test_txt_information_backup5);

        // Labels are filled once at startup from the files already on disk; a slot with no file
        // gets null from getFileDateString.
        mTxtBackup1.setText(getFileDateString(getBackupFilePath("1")));
        mTxtBackup2.setText(getFileDateString(getBackupFilePath("2")));
        mTxtBackup3.setText(getFileDateString(getBackupFilePath("3")));
        mTxtBackup4.setText(getFileDateString(getBackupFilePath("4")));
        mTxtBackup5.setText(getFileDateString(getBackupFilePath("5")));
    }


    @Override
    public void onClick(View v) {

        switch(v.getId())
        {

            case R.id.test_btn_information_backup1:
                // The source is the bare internal file name, opened via openFileInput. On success
                // the label is re-read from disk so it shows the new modification time, and on
                // failure it keeps its old date.
                if(copyFileToSdcard(mPrefMgr.getSaveFileName(), getBackupFilePath("1")))
                {
                    L.toastR("백업 성공", false);
                    mTxtBackup1.setText(getFileDateString(getBackupFilePath("1")));
                }
                else
                    L.toastR("백업 실패", false);
                break;

            case R.id.test_btn_information_backup2:
                if(copyFileToSdcard(mPrefMgr.getSaveFileName(), getBackupFilePath("2")))
                {
                    L.toastR("백업 성공", false);
                    mTxtBackup2.setText(getFileDateString(getBackupFilePath("2")));
                }
                else
                    L.toastR("백업 실패", false);
                break;

            case R.id.test_btn_information_backup3:
                if(copyFileToSdcard(mPrefMgr.getSaveFileName(), getBackupFilePath("3")))
                {
                    L.toastR("백업 성공", false);
                    mTxtBackup3.setText(getFileDateString(getBackupFilePath("3")));
                }
                else
                    L.toastR("백업 실패", false);
                break;

            case R.id.test_btn_information_backup4:
                if(copyFileToSdcard(mPrefMgr.getSaveFileName(), getBackupFilePath("4")))
                {
                    L.toastR("백업 성공", false);
                    mTxtBackup4.setText(getFileDateString(getBackupFilePath("4")));
                }
                else
                    L.toastR("백업 실패", false);
                break;

            case R.id.test_btn_information_backup5:
                if(copyFileToSdcard(mPrefMgr.getSaveFileName(), getBackupFilePath("5")))
                {
                    L.toastR("백업 성공", false);
                    mTxtBackup5.setText(getFileDateString(getBackupFilePath("5")));
                }
                else
                    L.toastR("백업 실패", false);
                break;

            case R.id.test_btn_information_restore1:
                // Restoring overwrites the internal save file in place. The app is restarted only
                // after a successful copy, so a failed restore shows the failure toast and keeps
                // the app running.
                if(copyFileFromSdcard(getBackupFilePath("1"), mPrefMgr.getSaveFileName()))
                {
                    L.toastR("복원 성공", false);
                    MyUtil.restartApp(mContext);
                }
                else
                    L.toastR("복원 실패", false);
                break;

            case R.id.test_btn_information_restore2:
                if(copyFileFromSdcard(getBackupFilePath("2"), mPrefMgr.getSaveFileName()))
                {
                    L.toastR("복원 성공", false);
                    MyUtil.restartApp(mContext);
                }
                else
                    L.toastR("복원 실패", false);
                break;

            case R.id.test_btn_information_restore3:
                if(copyFileFromSdcard(getBackupFilePath("3"), mPrefMgr.getSaveFileName()))
                {
                    L.toastR("복원 성공", false);
                    MyUtil.restartApp(mContext);
                }
                else
                    L.toastR("복원 실패", false);
                break;

            case R.id.test_btn_information_restore4:
                if(copyFileFromSdcard(getBackupFilePath("4"), mPrefMgr.getSaveFileName()))
                {
                    L.toastR("복원 성공", false);
                    MyUtil.restartApp(mContext);
                }
                else
                    L.toastR("복원 실패", false);
                break;

            case R.id.test_btn_information_restore5:
                if(copyFileFromSdcard(getBackupFilePath("5"), mPrefMgr.getSaveFileName()))
                {
                    L.toastR("복원 성공", false);
                    MyUtil.restartApp(mContext);
                }
                else
                    L.toastR("복원 실패", false);
                break;
        }
    }


    /**
     * Builds a path relative to external storage from the current save file name, so backups
     * follow that name: if getSaveFileName() returned "save.dat", postfix "3" would give
     * "nikki_tester/save.dat.bak3". If the save name changes, files written under the old name are
     * no longer found by these slots.
     */
    private String getBackupFilePath(String postfix)
    {
        return TEST_FOLDER+"/"+mPrefMgr.getSaveFileName()+".bak"+postfix;
    }

    /**
     * Resolves the relative path against the external storage root and returns null when no file
     * exists there. Otherwise it formats the file's lastModified time with Date.toString, in the
     * device's default time zone.
     */
    private String getFileDateString(String path)
    {
        String fullPath = Environment.getExternalStorageDirectory().toString()+"/"+path;
        File file = new File(fullPath);
        if(!file.exists())
            return null;

        Date lastModDate = new Date(file.lastModified());

        return lastModDate.toString();
    }

    /**
     * Copies an app-private internal file to a path under external storage. openFileInput takes a
     * plain file name, so srcPath must contain no path separators. FileOutputStream truncates an
     * existing destination before writing.
     */
    public boolean copyFileToSdcard(String srcPath, String destPathInSdcard)
    {
        String fullPath = Environment.getExternalStorageDirectory().toString()+"/"+destPathInSdcard;
        try
        {
            // 파일 스트림 선언
            File file = new File(fullPath);
            FileInputStream instream = null;
            OutputStream outstream = null;

            instream = mContext.openFileInput(srcPath);
            // 파일을 복사할 위치(여기서는 SD카드) 선언
            outstream = new FileOutputStream(file);

            byte []buffer = new byte[1024];
            int read = 0;

            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, so a final partial chunk of fewer than 1024 bytes is copied
            // exactly.
            while((read=instream.read(buffer))>0)  // 읽어서(read())
                outstream.write(buffer, 0, read); // 쓴다(write())

            instream.close();
            outstream.close();
            // True is returned only after the whole stream has been copied and both streams have
            // closed without an exception.
            return true;

        } catch (FileNotFoundException e) {
            L.e(L.class, "error", e);

        } catch (IOException e) {
            L.e(L.class, "error", e);
        }
        // 파일을 못 불러오면 실패
        return false;
    }

    /**
     * Reverse of copyFileToSdcard: reads a file under external storage and writes it as an
     * internal app file. MODE_PRIVATE replaces any existing file of that name rather than
     * appending, and destPath must be a bare file name.
     */
    public boolean copyFileFromSdcard(String srcPathInSdcard, String destPath)
    {
        String fullPath = Environment.getExternalStorageDirectory().toString()+"/"+srcPathInSdcard;
        try
        {
            // 파일 스트림 선언
            File file = new File(fullPath);
            InputStream instream = null;
            FileOutputStream outstream = null;

            instream = new FileInputStream(file);
            // 파일을 복사할 위치(여기서는 내부 저장소) 선언
            outstream = mContext.openFileOutput(destPath, Context.MODE_PRIVATE);

            byte []buffer = new byte[1024];
            int read = 0;

            while((read=instream.read(buffer))>0)  // 읽어서(read())
                outstream.write(buffer, 0, read); // 쓴다(write())

            instream.close();
            outstream.close();
            return true;

        } catch (FileNotFoundException e) {
            L.e(L.class, "error", e);

        } catch (IOException e) {
            L.e(L.class, "error", e);
        }
        // 파일을 못 불러오면 실패
        return false;
    }
}
