package app.note.db;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.cytaria.memo.easy.bean.EditDataBean;
import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row of the query into a NoteDetailsBean list. The cursor is opened and closed within
 * one call, so no cursor outlives it.
 */
public class NoteDetailsLoader implements Callable<List<NoteDetailsBean>> {
    public final e.u.k_2 roomQuery;

    public final NoteDaoImpl owner;

    public NoteDetailsLoader(NoteDaoImpl owner, e.u.k_2 roomQuery) {
        this.owner = owner;
        this.roomQuery = roomQuery;
    }

    @Override
    // java.util.concurrent.Callable
    public List<NoteDetailsBean> call() {
        Cursor query = e.u.q.b.a(this.owner.database, this.roomQuery, false, null);
        try {
            // Each column position is looked up once by name before the loop, so the row reads
            // below do not depend on the column order of the SELECT.
            int createTimeIndex = AppCompatDelegateImpl.j_2.B(query, "createTime");
            int categoryIdIndex = AppCompatDelegateImpl.j_2.B(query, "categoryId");
            int idIndex = AppCompatDelegateImpl.j_2.B(query, "id");
            int titleIndex = AppCompatDelegateImpl.j_2.B(query, "title");
            int contentIndex = AppCompatDelegateImpl.j_2.B(query, "content");
            int contentTextIndex = AppCompatDelegateImpl.j_2.B(query, "contentText");
            int tagNameIndex = AppCompatDelegateImpl.j_2.B(query, "tagName");
            int tagColorIndex = AppCompatDelegateImpl.j_2.B(query, "tagColor");
            int isStarIndex = AppCompatDelegateImpl.j_2.B(query, "isStar");
            int isLockIndex = AppCompatDelegateImpl.j_2.B(query, "isLock");
            int isRecycleIndex = AppCompatDelegateImpl.j_2.B(query, "isRecycle");
            int isDoneIndex = AppCompatDelegateImpl.j_2.B(query, "isDone");
            int backgroundPathIndex = AppCompatDelegateImpl.j_2.B(query, "backgroundPath");
            int updateTimeIndex = AppCompatDelegateImpl.j_2.B(query, "updateTime");
            int remindTimeIndex = AppCompatDelegateImpl.j_2.B(query, "remindTime");
            int remindEventIdIndex = AppCompatDelegateImpl.j_2.B(query, "remindEventId");
            int wallpaperIndex = AppCompatDelegateImpl.j_2.B(query, "wallpaper");
            // Sized to the row count; a query with no rows gives an empty list, never null.
            ArrayList notes = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                long createTime = query.getLong(createTimeIndex);
                long categoryId = query.getLong(categoryIdIndex);
                long id = query.getLong(idIndex);
                String title = query.getString(titleIndex);
                List<EditDataBean> content = this.owner.typeConverter.fromJson(query.getString(contentIndex));
                String contentText = query.getString(contentTextIndex);
                String tagName = query.getString(tagNameIndex);
                int tagColor = query.getInt(tagColorIndex);
                // isDone starts true and is cleared only for 0, so any nonzero value counts as
                // done, the same rule the other flags use.
                boolean isDone = true;
                boolean isStar = query.getInt(isStarIndex) != 0;
                boolean isLock = query.getInt(isLockIndex) != 0;
                boolean isRecycle = query.getInt(isRecycleIndex) != 0;
                if (query.getInt(isDoneIndex) == 0) {
                    isDone = false;
                }
                // The arguments are positional. createTime, categoryId and id are all long, so
                // swapping them would still compile. remindTime and remindEventId are nullable
                // columns and are checked with isNull first, so a missing reminder stays null.
                notes.add(new NoteDetailsBean(createTime, categoryId, id, title, content, contentText, tagName, tagColor, isStar, isLock, isRecycle, isDone, query.getString(backgroundPathIndex), query.getLong(updateTimeIndex), query.isNull(remindTimeIndex) ? null : Long.valueOf(query.getLong(remindTimeIndex)), query.isNull(remindEventIdIndex) ? null : Long.valueOf(query.getLong(remindEventIdIndex)), query.getString(wallpaperIndex)));
            }
            return notes;
        } finally {
            query.close();
            this.roomQuery.x();
        }
    }
}
