package app.note.db;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

import java.util.concurrent.Callable;

public class DeleteCategoryTask implements Callable{

    public final CategoryDaoImpl dao;
    public final NoteCategoryBean category;

    public DeleteCategoryTask(CategoryDaoImpl dao, NoteCategoryBean category) {
        this.dao = dao;
        this.category = category;
    }

    @Override
    public Object call() {
        // dao.__db.e() runs in finally even when the delete throws. dao.__db.i() is reached only
        // if the delete returns normally.
        dao.__db.c();
        try {
            dao.__deletionAdapterOfNoteCategoryBean.e(category);
            dao.__db.i();
            return g.e_2.a;
        } finally {
            dao.__db.e();
        }
    }

}
