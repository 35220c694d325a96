/*
 * Runs a prepared category query against CategoryDaoImpl's database and maps each result row to a
 * NoteCategoryBean. call finds the five column indexes once, walks the cursor reading each row
 * into a new bean, and returns the list. The finally block closes the cursor and releases the
 * query, so one task instance serves a single call.
 */
package app.note.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryCategoriesTask implements Callable<List<NoteCategoryBean>> {

    public final CategoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public QueryCategoriesTask(CategoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * DBUtil.query with false skips copying the cursor into memory, and the null argument passes
     * no cancellation signal.
     */
    @Override
    public List<NoteCategoryBean> call() {
        // The cursor is closed and query.release() called in finally, whether mapping succeeds or
        // throws.
        Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            // Each lookup throws if the result lacks that column; for example, a SELECT of only
            // name and id fails here before any row is read.
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfNameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCount");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSortValue = CursorUtil.getColumnIndexOrThrow(_cursor, "sortValue");
            // The capacity comes from the row count; an empty result returns an empty list, not
            // null.
            List<NoteCategoryBean> _result = new ArrayList<NoteCategoryBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NoteCategoryBean _item;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpName;
                // A NULL name stays null in the bean.
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpNameCount;
                _tmpNameCount = _cursor.getInt(_cursorIndexOfNameCount);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpSortValue;
                _tmpSortValue = _cursor.getInt(_cursorIndexOfSortValue);
                // The arguments follow the bean's constructor order (type, name, nameCount, id,
                // sortValue), not the column order in the result.
                _item = new NoteCategoryBean(_tmpType,_tmpName,_tmpNameCount,_tmpId,_tmpSortValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }
}
