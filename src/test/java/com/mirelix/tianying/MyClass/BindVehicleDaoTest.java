/*
 * Opens the app database through DaoMaster's OpenHelper and checks that BindVehicleDao writes all
 * eight constructor fields to their own columns and replaces rows by id. It inserts a full row and
 * a sparse one, replaces the full row, reads both back through a session with no identity scope,
 * then deletes everything.
 */
package com.mirelix.tianying.MyClass;

import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.http.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BindVehicleDaoTest {

    /** Every column is written and read back in its own place; a quote is a value, not SQL. */
    @Test
    public void vehicleRowsRoundTripReplaceAndClear() {
        DaoMaster master = new DaoMaster(new DaoMaster.OpenHelper(BaseApplication.getContext(), Constants.DB_NAME, null).getWritableDatabase());
        BindVehicleDao dao = master.newSession().getBindVehicleDao();
        // A null id lets insertion assign the key; the quote in "b'd1" must come back unchanged.
        BindVehicle full = new BindVehicle(null, "SITA0001", "1234", "AA:BB", "b'd1", "1", "2018-01-02", "1001");
        BindVehicle sparse = new BindVehicle();
        sparse.setController_id("SITA0002");
        dao.insertOrReplace(full);
        dao.insertOrReplace(sparse);
        // insertOrReplace writes the generated key back onto the object.
        assertNotNull(full.getId());

        full.setController_pass("5678");
        dao.insertOrReplace(full); // same key: replaces the row
        // IdentityScopeType.None makes the query build new objects from the database rather than
        // return the cached ones.
        List<BindVehicle> rows = master.newSession(IdentityScopeType.None).getBindVehicleDao()
                .queryBuilder().orderAsc(BindVehicleDao.Properties.Id).list();
        assertEquals(2, rows.size());
        BindVehicle read = rows.get(0);
        assertEquals(full.getId(), read.getId());
        assertEquals("SITA0001|5678|AA:BB|b'd1|1|2018-01-02|1001", read.getController_id() + "|" + read.getController_pass() + "|"
                + read.getController_address() + "|" + read.getBodaoid() + "|" + read.getIsselect() + "|" + read.getTime() + "|" + read.getUser_id());
        assertEquals("SITA0002", rows.get(1).getController_id());
        // Columns never set on the sparse row read back as null.
        assertNull(rows.get(1).getController_pass());
        assertEquals(1, dao.queryBuilder().where(BindVehicleDao.Properties.Controller_id.eq("SITA0002")).count());

        dao.deleteAll();
        assertEquals(0, dao.count());
    }
}
