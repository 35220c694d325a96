package app.note.db;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteCategoryTask implements Callable{

    public final CategoryDaoImpl dao;
    public final NoteCategoryBean category;

    public DeleteCategoryTask(CategoryDaoImpl dao, NoteCategoryBean category) {
        this.dao = dao;
        this.category = category;
    }

    @Override
    public Object call() {
        // dao.__db.endTransaction() runs in finally even when the delete throws.
        // dao.__db.setTransactionSuccessful() is reached only if the delete
        // returns normally.
        dao.__db.beginTransaction();
        try {
            dao.__deletionAdapterOfNoteCategoryBean.handle(category);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }

}
