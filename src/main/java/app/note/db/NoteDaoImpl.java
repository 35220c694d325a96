package app.note.db;

import androidx.room.RoomDatabase;

import com.cytaria.memo.easy.bean.EditDataTypeConverter;
import com.cytaria.memo.easy.bean.NoteDetailsBean;

// Insert, delete and update statements for the note table.
public final class NoteDaoImpl implements BaseDao {

    /**
     * One converter serves both the bind code below and the list queries. That way, content JSON
     * is read back by the same rules it was written with.
     */
    public final EditDataTypeConverter typeConverter = new EditDataTypeConverter();
    public final RoomDatabase database;
    public final e.u.e_2<NoteDetailsBean> insertionAdapter;
    public final e.u.d_2<NoteDetailsBean> deletionAdapter;
    public final e.u.d_2<NoteDetailsBean> updateAdapter;

    public NoteDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new e.u.e_2(database) {
            @Override
            public String b() {
                // The column list and the 17 placeholders fix the bind order used in d().
                // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id is still 0 is
                // inserted without an explicit id. OR ABORT stops this statement on a constraint
                // conflict, such as a duplicate id.
                return "INSERT OR ABORT INTO `note` (`createTime`,`categoryId`,`id`,`title`,`content`,`contentText`,`tagName`,`tagColor`,`isStar`,`isLock`,`isRecycle`,`isDone`,`backgroundPath`,`updateTime`,`remindTime`,`remindEventId`,`wallpaper`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(e.w.a.f.f_2 supportSQLiteStatement, Object o) {
                NoteDetailsBean noteDetailsBean = (NoteDetailsBean) o;
                // Bind indices are 1-based and follow the column list in b(). Reordering one
                // without the other shifts every value into the wrong column.
                supportSQLiteStatement.a.bindLong(1, noteDetailsBean.getCreateTime());
                supportSQLiteStatement.a.bindLong(2, noteDetailsBean.getCategoryId());
                supportSQLiteStatement.a.bindLong(3, noteDetailsBean.getId());
                // Nullable text columns get an explicit NULL bind when the bean holds null.
                if (noteDetailsBean.getTitle() == null) {
                    supportSQLiteStatement.a.bindNull(4);
                } else {
                    supportSQLiteStatement.a.bindString(4, noteDetailsBean.getTitle());
                }
                // Content is stored as JSON text, and a null result from toJson is stored as NULL.
                String json = typeConverter.toJson(noteDetailsBean.getContent());
                if (json == null) {
                    supportSQLiteStatement.a.bindNull(5);
                } else {
                    supportSQLiteStatement.a.bindString(5, json);
                }
                if (noteDetailsBean.getContentText() == null) {
                    supportSQLiteStatement.a.bindNull(6);
                } else {
                    supportSQLiteStatement.a.bindString(6, noteDetailsBean.getContentText());
                }
                if (noteDetailsBean.getTagName() == null) {
                    supportSQLiteStatement.a.bindNull(7);
                } else {
                    supportSQLiteStatement.a.bindString(7, noteDetailsBean.getTagName());
                }
                supportSQLiteStatement.a.bindLong(8, noteDetailsBean.getTagColor());
                // Booleans are stored as 1 or 0. The list queries read any nonzero value as true.
                supportSQLiteStatement.a.bindLong(9, noteDetailsBean.isStar() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(10, noteDetailsBean.isLock() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(11, noteDetailsBean.isRecycle() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(12, noteDetailsBean.isDone() ? 1 : 0);
                if (noteDetailsBean.getBackgroundPath() == null) {
                    supportSQLiteStatement.a.bindNull(13);
                } else {
                    supportSQLiteStatement.a.bindString(13, noteDetailsBean.getBackgroundPath());
                }
                supportSQLiteStatement.a.bindLong(14, noteDetailsBean.getUpdateTime());
                if (noteDetailsBean.getRemindTime() == null) {
                    supportSQLiteStatement.a.bindNull(15);
                } else {
                    // getRemindTime returns a Long, and the null check above keeps longValue from
                    // being called on null.
                    supportSQLiteStatement.a.bindLong(15, noteDetailsBean.getRemindTime().longValue());
                }
                if (noteDetailsBean.getRemindEventId() == null) {
                    supportSQLiteStatement.a.bindNull(16);
                } else {
                    supportSQLiteStatement.a.bindLong(16, noteDetailsBean.getRemindEventId().longValue());
                }
                if (noteDetailsBean.getWallpaper() == null) {
                    supportSQLiteStatement.a.bindNull(17);
                } else {
                    supportSQLiteStatement.a.bindString(17, noteDetailsBean.getWallpaper());
                }
            }
        };
        deletionAdapter = new e.u.d_2(database) {
            @Override
            public String b() {
                // Matches on id alone and ignores every other field of the bean. An id with no row
                // deletes nothing.
                return "DELETE FROM `note` WHERE `id` = ?";
            }

            @Override
            public void d(e.w.a.f.f_2 supportSQLiteStatement, Object o) {
                supportSQLiteStatement.a.bindLong(1, ((NoteDetailsBean) o).getId());
            }
        };

        updateAdapter = new e.u.d_2(database) {
            @Override
            public String b() {
                // The column order here mirrors the insert, so binds 1 to 17 match it. id is both
                // set and matched, so binds 3 and 18 carry the same value and the row keeps its
                // id. If no row has that id, nothing changes.
                return "UPDATE OR ABORT `note` SET `createTime` = ?,`categoryId` = ?,`id` = ?,`title` = ?,`content` = ?,`contentText` = ?,`tagName` = ?,`tagColor` = ?,`isStar` = ?,`isLock` = ?,`isRecycle` = ?,`isDone` = ?,`backgroundPath` = ?,`updateTime` = ?,`remindTime` = ?,`remindEventId` = ?,`wallpaper` = ? WHERE `id` = ?";
            }

            @Override
            public void d(e.w.a.f.f_2 supportSQLiteStatement, Object o) {
                NoteDetailsBean noteDetailsBean = (NoteDetailsBean) o;
                supportSQLiteStatement.a.bindLong(1, noteDetailsBean.getCreateTime());
                supportSQLiteStatement.a.bindLong(2, noteDetailsBean.getCategoryId());
                supportSQLiteStatement.a.bindLong(3, noteDetailsBean.getId());
                if (noteDetailsBean.getTitle() == null) {
                    supportSQLiteStatement.a.bindNull(4);
                } else {
                    supportSQLiteStatement.a.bindString(4, noteDetailsBean.getTitle());
                }
                String json = typeConverter.toJson(noteDetailsBean.getContent());
                if (json == null) {
                    supportSQLiteStatement.a.bindNull(5);
                } else {
                    supportSQLiteStatement.a.bindString(5, json);
                }
                if (noteDetailsBean.getContentText() == null) {
                    supportSQLiteStatement.a.bindNull(6);
                } else {
                    supportSQLiteStatement.a.bindString(6, noteDetailsBean.getContentText());
                }
                if (noteDetailsBean.getTagName() == null) {
                    supportSQLiteStatement.a.bindNull(7);
                } else {
                    supportSQLiteStatement.a.bindString(7, noteDetailsBean.getTagName());
                }
                supportSQLiteStatement.a.bindLong(8, noteDetailsBean.getTagColor());
                supportSQLiteStatement.a.bindLong(9, noteDetailsBean.isStar() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(10, noteDetailsBean.isLock() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(11, noteDetailsBean.isRecycle() ? 1 : 0);
                supportSQLiteStatement.a.bindLong(12, noteDetailsBean.isDone() ? 1 : 0);
                if (noteDetailsBean.getBackgroundPath() == null) {
                    supportSQLiteStatement.a.bindNull(13);
                } else {
                    supportSQLiteStatement.a.bindString(13, noteDetailsBean.getBackgroundPath());
                }
                supportSQLiteStatement.a.bindLong(14, noteDetailsBean.getUpdateTime());
                if (noteDetailsBean.getRemindTime() == null) {
                    supportSQLiteStatement.a.bindNull(15);
                } else {
                    supportSQLiteStatement.a.bindLong(15, noteDetailsBean.getRemindTime().longValue());
                }
                if (noteDetailsBean.getRemindEventId() == null) {
                    supportSQLiteStatement.a.bindNull(16);
                } else {
                    supportSQLiteStatement.a.bindLong(16, noteDetailsBean.getRemindEventId().longValue());
                }
                if (noteDetailsBean.getWallpaper() == null) {
                    supportSQLiteStatement.a.bindNull(17);
                } else {
                    supportSQLiteStatement.a.bindString(17, noteDetailsBean.getWallpaper());
                }
                // WHERE `id` = ?
                supportSQLiteStatement.a.bindLong(18, noteDetailsBean.getId());
            }
        };
    }
}
