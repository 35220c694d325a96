/*
 * Holds the category table's insert, delete and update statements as Room adapters over one
 * RoomDatabase. The constructor builds all three; the task classes in this package read the public
 * fields, open a transaction on __db, run an adapter against NoteCategoryBean values and end the
 * transaction.
 */
package app.note.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

public final class CategoryDaoImpl implements CategoryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<NoteCategoryBean> __insertionAdapterOfNoteCategoryBean;

  public final EntityDeletionOrUpdateAdapter<NoteCategoryBean> __deletionAdapterOfNoteCategoryBean;

  public final EntityDeletionOrUpdateAdapter<NoteCategoryBean> __updateAdapterOfNoteCategoryBean;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCategoryBean = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL so the database assigns the key: a bean with id 0
        // gets a new id, while id 7 is inserted as 7. Under OR ABORT, an id that clashes with an
        // existing row fails the statement.
        return "INSERT OR ABORT INTO `category` (`type`,`name`,`nameCount`,`id`,`sortValue`) VALUES (?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.bindLong(1, value.getType());
        // A null name is bound as SQL NULL, because bindString does not accept a null value.
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getNameCount());
        statement.bindLong(4, value.getId());
        statement.bindLong(5, value.getSortValue());
      }
    };
    this.__deletionAdapterOfNoteCategoryBean = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone; the bean's other fields are not consulted.
        return "DELETE FROM `category` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNoteCategoryBean = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `category` SET `type` = ?,`name` = ?,`nameCount` = ?,`id` = ?,`sortValue` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object object) {
        NoteCategoryBean value = (NoteCategoryBean) object;
        statement.bindLong(1, value.getType());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getNameCount());
        statement.bindLong(4, value.getId());
        statement.bindLong(5, value.getSortValue());
        // Index 6 binds the id again for the WHERE clause, so the row is found by the bean's id
        // and the id column is rewritten with the same value.
        statement.bindLong(6, value.getId());
      }
    };
  }
}
