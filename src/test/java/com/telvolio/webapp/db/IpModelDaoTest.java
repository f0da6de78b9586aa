/*
 * Checks the greenDAO store for IpModel rows under a plain Application, so the app's own
 * application class does not start. A DevOpenHelper opens ip.db, a DaoMaster session hands out the
 * IpModelDao, and two inserted rows are read back by id and in full and their fields compared.
 */
package com.telvolio.webapp.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telvolio.webapp.db.model.IpModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpModelDaoTest {

    @Test
    public void insertedHostsAreLoadedBackThroughTheSession() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "ip.db");
        IpModelDao dao = new DaoMaster(helper.getWritableDatabase()).newSession().getIpModelDao();

        // The id is passed as null so the database assigns one; insert returns it and load uses
        // it.
        long id = dao.insert(new IpModel(null, "ads.example.com", 1, 0));
        dao.insert(new IpModel(null, "track.example.com/pixel", 1, 1));

        List<IpModel> all = dao.loadAll();
        assertEquals(2, all.size());
        IpModel first = dao.load(id);
        assertEquals("ads.example.com", first.getHots());
        assertEquals(1, first.getOperator());
        assertEquals(0, first.getMatch());
        assertEquals(1, all.get(1).getMatch());
    }
}
