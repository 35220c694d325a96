/*
 * Runs a prepared note query against the owner's database and turns each returned row into a
 * NoteDetailsBean, returning an empty list when nothing matches. The owner supplies both the
 * database and the converter that rebuilds the content list from its stored text. The cursor and
 * the query are freed before call returns or throws.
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

public class NoteDetailsLoader implements Callable<List<NoteDetailsBean>> {
    /**
     * Released at the end of call, whether or not reading succeeds.
     */
    public final RoomSQLiteQuery roomQuery;

    public final NoteDaoImpl owner;

    public NoteDetailsLoader(NoteDaoImpl owner, RoomSQLiteQuery roomQuery) {
        this.owner = owner;
        this.roomQuery = roomQuery;
    }

    @Override
    // java.util.concurrent.Callable
    public List<NoteDetailsBean> call() {
        // false skips copying the cursor into memory, and null means there is no cancellation
        // signal.
        Cursor query = DBUtil.query(this.owner.database, this.roomQuery, false, null);
        try {
            // The indexes are looked up once, before the loop. A result that lacks any of these
            // seventeen columns throws here instead of producing partial beans.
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
            // Sized from the row count so that adding rows does not grow the list again.
            ArrayList notes = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                long createTime = query.getLong(createTimeIndex);
                long categoryId = query.getLong(categoryIdIndex);
                long id = query.getLong(idIndex);
                String title = query.getString(titleIndex);
                // content is stored as text and rebuilt into a list of EditDataBean by the owner's
                // converter.
                List<EditDataBean> content = this.owner.typeConverter.fromJson(query.getString(contentIndex));
                String contentText = query.getString(contentTextIndex);
                String tagName = query.getString(tagNameIndex);
                int tagColor = query.getInt(tagColorIndex);
                // isDone starts true and is cleared only when the column reads 0, so any nonzero
                // value such as 1 or 2 counts as done. The other flags follow the same rule.
                boolean isDone = true;
                boolean isStar = query.getInt(isStarIndex) != 0;
                boolean isLock = query.getInt(isLockIndex) != 0;
                boolean isRecycle = query.getInt(isRecycleIndex) != 0;
                if (query.getInt(isDoneIndex) == 0) {
                    isDone = false;
                }
                // remindTime and remindEventId are checked with isNull first because getLong
                // cannot report NULL. backgroundPath and wallpaper come through getString, which
                // yields null for NULL.
                notes.add(new NoteDetailsBean(createTime, categoryId, id, title, content, contentText, tagName, tagColor, isStar, isLock, isRecycle, isDone, query.getString(backgroundPathIndex), query.getLong(updateTimeIndex), query.isNull(remindTimeIndex) ? null : Long.valueOf(query.getLong(remindTimeIndex)), query.isNull(remindEventIdIndex) ? null : Long.valueOf(query.getLong(remindEventIdIndex)), query.getString(wallpaperIndex)));
            }
            return notes;
        } finally {
            query.close();
            this.roomQuery.release();
        }
    }
}
