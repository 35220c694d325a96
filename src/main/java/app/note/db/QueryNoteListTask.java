/*
 * Maps every row of a prepared note query on NoteDaoImpl's database to a NoteDetailsBean and
 * returns the rows as a List typed only as Object, since the Callable carries no type argument.
 * call looks up seventeen column indexes once and reads each row in a single pass: content goes
 * through dao.typeConverter.fromJson, isStar, isLock, isRecycle and isDone are read as integers
 * and compared with zero, and remindTime and remindEventId stay null when SQL NULL. The cursor is
 * closed and the query released in finally, so an instance serves one call.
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

public class QueryNoteListTask implements Callable{

    public final NoteDaoImpl dao;
    public final RoomSQLiteQuery query;

    public QueryNoteListTask(NoteDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * The cursor comes from DBUtil.query without copying and without a cancellation signal.
     */
    @Override
    public Object call() {
        // The cursor is closed and query.release() called in finally, whether mapping succeeds or
        // throws.
        Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // A missing column throws from its lookup before any row is mapped, so the query must
            // select every column named below.
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
            int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
            int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
            int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
            int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
            int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
            int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
            int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
            int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
            int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
            // Presized from the row count; zero rows return an empty list rather than null.
            List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NoteDetailsBean _item;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpCategoryId;
                _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpContent;
                // The stored content string only feeds the converter on the next step; the bean
                // never holds it.
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final List<EditDataBean> _tmpContent_1;
                // A throw from fromJson on any row aborts the whole result; the finally block
                // still runs.
                _tmpContent_1 = dao.typeConverter.fromJson(_tmpContent);
                final String _tmpContentText;
                _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                final String _tmpTagName;
                _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                final int _tmpTagColor;
                _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                final boolean _tmpIsStar;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsStar);
                // Nonzero means true, e.g. 1 or 5 give true and only 0 gives false; the next three
                // flags use the same test.
                _tmpIsStar = _tmp != 0;
                final boolean _tmpIsLock;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLock);
                _tmpIsLock = _tmp_1 != 0;
                final boolean _tmpIsRecycle;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecycle);
                _tmpIsRecycle = _tmp_2 != 0;
                final boolean _tmpIsDone;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDone);
                _tmpIsDone = _tmp_3 != 0;
                final String _tmpBackgroundPath;
                _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final Long _tmpRemindTime;
                // Checking isNull first keeps an unset reminder null rather than 0, while a stored
                // 0 still reads as 0L.
                if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                    _tmpRemindTime = null;
                } else {
                    _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                }
                final Long _tmpRemindEventId;
                // The event id is checked separately, so it may be null while remindTime is set,
                // and the reverse.
                if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                    _tmpRemindEventId = null;
                } else {
                    _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                }
                final String _tmpWallpaper;
                _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                // The arguments are positional; they must keep the order of NoteDetailsBean's
                // constructor when a column is added or moved.
                _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent_1,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // After release the query belongs back to Room and must not be read again.
            query.release();
        }
    }
}
