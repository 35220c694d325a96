package app.note.db;

import androidx.room.RoomDatabase;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

/**
 * Binds NoteCategoryBean to the `category` table through three statement adapters, all created
 * once in the constructor.
 */
public final class CategoryDaoImpl implements NoteDao {
  public final RoomDatabase __db;

  public final e.u.e_2<NoteCategoryBean> __insertionAdapterOfNoteCategoryBean;

  public final e.u.d_2<NoteCategoryBean> __deletionAdapterOfNoteCategoryBean;

  public final e.u.d_2<NoteCategoryBean> __updateAdapterOfNoteCategoryBean;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCategoryBean = new e.u.e_2(__db) {
      @Override
      public String b() {
        // nullif turns an id of 0 into NULL, so a bean with id 0 lets SQLite assign the key when
        // id is its integer primary key. OR ABORT makes a conflicting row fail the insert instead
        // of replacing it.
        return "INSERT OR ABORT INTO `category` (`type`,`name`,`nameCount`,`id`,`sortValue`) VALUES (?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void d(e.w.a.f.f_2 statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.a.bindLong(1, value.getType());
        // A null name is bound as SQL NULL explicitly, because bindString rejects null.
        if (value.getName() == null) {
          statement.a.bindNull(2);
        } else {
          statement.a.bindString(2, value.getName());
        }
        statement.a.bindLong(3, value.getNameCount());
        // Bind positions follow the column list in the SQL above; change both together.
        statement.a.bindLong(4, value.getId());
        statement.a.bindLong(5, value.getSortValue());
      }
    };
    this.__deletionAdapterOfNoteCategoryBean = new e.u.d_2(__db) {
      @Override
      public String b() {
        return "DELETE FROM `category` WHERE `id` = ?";
      }

      @Override
      public void d(e.w.a.f.f_2 statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.a.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNoteCategoryBean = new e.u.d_2(__db) {
      @Override
      public String b() {
        // id is bound twice: position 4 sets it and position 6 selects the row. Both come from the
        // same bean, so this never moves a row to a new key.
        return "UPDATE OR ABORT `category` SET `type` = ?,`name` = ?,`nameCount` = ?,`id` = ?,`sortValue` = ? WHERE `id` = ?";
      }

      @Override
      public void d(e.w.a.f.f_2 statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.a.bindLong(1, value.getType());
        if (value.getName() == null) {
          statement.a.bindNull(2);
        } else {
          statement.a.bindString(2, value.getName());
        }
        statement.a.bindLong(3, value.getNameCount());
        statement.a.bindLong(4, value.getId());
        statement.a.bindLong(5, value.getSortValue());
        statement.a.bindLong(6, value.getId());
      }
    };
  }
}
