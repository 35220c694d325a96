/*
 * Turns the result of one Room query into note beans. The task holds two things: the DAO, whose
 * database it queries and whose typeConverter decodes each row's content, and the prepared
 * statement it runs. call() opens a cursor, finds every column index by name and converts the rows
 * one by one. Whatever the outcome, it closes the cursor and gives the statement back to Room.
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
public class QueryBackLogNotesTask implements Callable<List<NoteDetailsBean>> {
    public final NoteDaoImpl dao;
    /**
     * call() releases this statement when it finishes, so each task runs its query once.
     */
    public final RoomSQLiteQuery statement;

    public QueryBackLogNotesTask(NoteDaoImpl dao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = dao;
        this.statement = roomSQLiteQuery;
    }

    // Maps every row of the note table to a NoteDetailsBean.
    @Override
    public List<NoteDetailsBean> call() {
        // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
        // signal.
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        // The column lookups sit inside the try as well, so a column missing from the query still
        // ends with the cursor closed and the statement released; getColumnIndexOrThrow throws in
        // that case.
        try {
            // Columns are resolved by name once, ahead of the loop, so the query's column order is
            // free.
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
            // Presized to the row count so the list never grows during the loop.
            ArrayList arrayList = new ArrayList(query.getCount());
            // The cursor starts before the first row; each moveToNext steps one row and returns
            // false after the last, so every row is read exactly once.
            while (query.moveToNext()) {
                long createTime = query.getLong(createTimeIndex);
                long categoryId = query.getLong(categoryIdIndex);
                long id = query.getLong(idIndex);
                String title = query.getString(titleIndex);
                String contentJson = query.getString(contentIndex);
                // The content column holds JSON that typeConverter.toJson in NoteDaoImpl wrote,
                // and it is read back through the same converter.
                List<EditDataBean> content = this.dao.typeConverter.fromJson(contentJson);
                String contentText = query.getString(contentTextIndex);
                String tagName = query.getString(tagNameIndex);
                int tagColor = query.getInt(tagColorIndex);

                boolean isStar;
                // Each flag column stores 1 or 0. Anything nonzero becomes true here, so values
                // other than 1 still read as set.
                if (query.getInt(isStarIndex) != 0) {
                    isStar = true;
                } else {
                    isStar = false;
                }
                boolean isLock;
                if (query.getInt(isLockIndex) != 0) {
                    isLock = true;
                } else {
                    isLock = false;
                }
                boolean isRecycle;
                if (query.getInt(isRecycleIndex) != 0) {
                    isRecycle = true;
                } else {
                    isRecycle = false;
                }
                boolean isDone;
                if (query.getInt(isDoneIndex) != 0) {
                    isDone = true;
                } else {
                    isDone = false;
                }
                String backgroundPath = query.getString(backgroundPathIndex);
                long updateTime = query.getLong(updateTimeIndex);
                // isNull is tested first because getLong returns a number even for NULL and could
                // not tell it from 0. A missing reminder stays null.
                Long remindTime = query.isNull(remindTimeIndex) ? null : Long.valueOf(query.getLong(remindTimeIndex));
                // remindEventId follows the same rule as remindTime: a NULL column gives a null
                // Long, never 0.
                Long remindEventId = query.isNull(remindEventIdIndex) ? null : Long.valueOf(query.getLong(remindEventIdIndex));
                String wallpaper = query.getString(wallpaperIndex);
                // Arguments are positional and must follow NoteDetailsBean's constructor order.
                // createTime, categoryId and id are all long, so swapping them would compile and
                // silently mix the values.
                arrayList.add(new NoteDetailsBean(createTime, categoryId, id, title, content, contentText, tagName, tagColor, isStar, isLock, isRecycle, isDone, backgroundPath, updateTime, remindTime, remindEventId, wallpaper));
            }
            // The finally block runs after this value is taken and before the caller receives it.
            // The beans hold values already read out, so none of them depends on the cursor that
            // is then closed.
            return arrayList;
        } finally {
            // Runs whether or not a row fails to map, so the cursor is always closed and release()
            // always runs.
            query.close();
            // Releasing the RoomSQLiteQuery returns it to Room's shared pool for reuse, so nothing
            // may touch this.statement afterwards.
            this.statement.release();
        }
    }
}
