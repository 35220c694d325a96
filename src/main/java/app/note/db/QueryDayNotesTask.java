/*
 * Reads the rows of one prepared Room query into NoteDetailsBean objects. The task carries the
 * NoteDaoImpl, which supplies both the database and the typeConverter for the JSON content column,
 * together with the statement to run. call() resolves the column indexes and walks the cursor,
 * building one bean per row. Its finally block then closes the cursor and releases the statement.
 */
package app.note.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.cytaria.memo.easy.bean.EditDataBean;
import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one prepared query over the note table and returns its rows as an ArrayList of
 * NoteDetailsBean in cursor order. With no rows it returns an empty list.
 */
public class QueryDayNotesTask implements Callable<List<NoteDetailsBean>> {
    public final NoteDaoImpl dao;
    /**
     * Released at the end of call(), so one task serves one run of the query.
     */
    public final RoomSQLiteQuery statement;

    public QueryDayNotesTask(NoteDaoImpl dao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = dao;
        this.statement = roomSQLiteQuery;
    }

    // Maps every row of the note table to a NoteDetailsBean.
    @Override
    public List<NoteDetailsBean> call() {
        // The arguments false and null mean the cursor is not copied and no cancellation signal is
        // attached.
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        // The try starts before the column lookups, so a missing column, which makes
        // getColumnIndexOrThrow throw, also reaches the finally block.
        try {
            // Each column is looked up by name once, before the loop, so the order of columns in
            // the query does not matter.
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "createTime");
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(query, "title");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(query, "content");
            int contentTextIndex = CursorUtil.getColumnIndexOrThrow(query, "contentText");
            int tagNameIndex = CursorUtil.getColumnIndexOrThrow(query, "tagName");
            int tagColorIndex = CursorUtil.getColumnIndexOrThrow(query, "tagColor");
            int isStarIndex = CursorUtil.getColumnIndexOrThrow(query, "isStar");
            int isLockIndex = CursorUtil.getColumnIndexOrThrow(query, "isLock");
            int isRecycleIndex = CursorUtil.getColumnIndexOrThrow(query, "isRecycle");
            int isDoneIndex = CursorUtil.getColumnIndexOrThrow(query, "isDone");
            int backgroundPathIndex = CursorUtil.getColumnIndexOrThrow(query, "backgroundPath");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            int remindTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "remindTime");
            int remindEventIdIndex = CursorUtil.getColumnIndexOrThrow(query, "remindEventId");
            int wallpaperIndex = CursorUtil.getColumnIndexOrThrow(query, "wallpaper");
            // Presized to the row count so the list does not grow while it fills.
            ArrayList arrayList = new ArrayList(query.getCount());
            // Each moveToNext advances one row from the before-first position. With no rows the
            // loop body never runs and the presized list stays empty.
            while (query.moveToNext()) {
                long createTime = query.getLong(createTimeIndex);
                long categoryId = query.getLong(categoryIdIndex);
                long id = query.getLong(idIndex);
                String title = query.getString(titleIndex);
                String contentJson = query.getString(contentIndex);
                // The content column holds JSON written by typeConverter.toJson in NoteDaoImpl, so
                // both sides must agree on the format.
                List<EditDataBean> content = this.dao.typeConverter.fromJson(contentJson);
                String contentText = query.getString(contentTextIndex);
                String tagName = query.getString(tagNameIndex);
                int tagColor = query.getInt(tagColorIndex);
                // Flags are stored as integers. Any nonzero value reads as true, which matches the
                // 1 or 0 that NoteDaoImpl binds.
                boolean isDone = false;
                boolean isStar = query.getInt(isStarIndex) != 0;
                boolean isLock = query.getInt(isLockIndex) != 0;
                boolean isRecycle = query.getInt(isRecycleIndex) != 0;
                // isDone starts false and only a nonzero column sets it, giving the same result as
                // the inline tests above: 1 gives true, 0 stays false.
                if (query.getInt(isDoneIndex) != 0) {
                    isDone = true;
                }
                String backgroundPath = query.getString(backgroundPathIndex);
                long updateTime = query.getLong(updateTimeIndex);
                // Starts null and is set only when the column below holds a value, matching the
                // ternary used for remindTime.
                Long remindEventId = null;
                // isNull is checked first because getLong alone cannot tell NULL from 0. A NULL
                // column stays null instead of becoming 0.
                Long remindTime = query.isNull(remindTimeIndex) ? null : Long.valueOf(query.getLong(remindTimeIndex));
                if (!query.isNull(remindEventIdIndex)) {
                    remindEventId = Long.valueOf(query.getLong(remindEventIdIndex));
                }
                String wallpaper = query.getString(wallpaperIndex);
                // Positional arguments in NoteDetailsBean's constructor order. The leading longs
                // createTime, categoryId and id, or the four flags, could be swapped without a
                // compile error.
                arrayList.add(new NoteDetailsBean(createTime, categoryId, id, title, content, contentText, tagName, tagColor, isStar, isLock, isRecycle, isDone, backgroundPath, updateTime, remindTime, remindEventId, wallpaper));
            }
            // The finally block still runs after this return value is taken, so the caller only
            // ever receives a list whose cursor is already closed.
            return arrayList;
        } finally {
            // Runs even when a row fails to map, so the cursor is closed and release() is reached on
            // every path.
            query.close();
            // release() hands the statement back to Room for reuse, so it comes last, after the
            // cursor that used it is closed.
            this.statement.release();
        }
    }
}
