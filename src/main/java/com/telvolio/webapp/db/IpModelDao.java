/*
 * Maps IpModel entities to rows of the IP_MODEL table for greenDAO, creates and drops the table,
 * and converts entity fields to and from statement or cursor columns. The column order is fixed as
 * id, HOTS, OPERATOR, MATCH across createTable, Properties, the bind methods and readEntity. On
 * insert, a null id is left unbound so SQLite assigns one, and updateKeyAfterInsert then writes it
 * back into the entity.
 */
package com.telvolio.webapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvolio.webapp.db.model.IpModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IP_MODEL".
*/
public class IpModelDao extends AbstractDao<IpModel, Long> {

    public static final String TABLENAME = "IP_MODEL";

    /**
     * Properties of entity IpModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset that readEntity adds; plus one, it is the bind index in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hots = new Property(1, String.class, "hots", false, "HOTS");
        public final static Property Operator = new Property(2, int.class, "operator", false, "OPERATOR");
        public final static Property Match = new Property(3, int.class, "match", false, "MATCH");
    }


    public IpModelDao(DaoConfig config) {
        super(config);
    }
    
    public IpModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is a no-op instead of an
        // error. OPERATOR and MATCH are NOT NULL and are always bound from int fields.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IP_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOTS\" TEXT," + // 1: hots
                "\"OPERATOR\" INTEGER NOT NULL ," + // 2: operator
                "\"MATCH\" INTEGER NOT NULL );"); // 3: match
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IP_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IpModel entity) {
        // A cleared, unbound parameter is NULL, so a null id or hots never carries over a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hots = entity.getHots();
        if (hots != null) {
            stmt.bindString(2, hots);
        }
        stmt.bindLong(3, entity.getOperator());
        stmt.bindLong(4, entity.getMatch());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IpModel entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's Database wrapper;
        // any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hots = entity.getHots();
        if (hots != null) {
            stmt.bindString(2, hots);
        }
        stmt.bindLong(3, entity.getOperator());
        stmt.bindLong(4, entity.getMatch());
    }

    @Override
    public Long getKey(IpModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IpModel entity) {
        // Unlike getKey, this expects a non-null entity; a null id means the row id has not been
        // assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public IpModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 4 the id is
        // read at 4 and match at 7. The int columns are read without a null check because the
        // schema forbids NULL there.
        IpModel entity = new IpModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hots
            cursor.getInt(offset + 2), // operator
            cursor.getInt(offset + 3) // match
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IpModel entity, int offset) {
        // Refills an existing entity from the same column layout as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHots(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOperator(cursor.getInt(offset + 2));
        entity.setMatch(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IpModel entity, long rowId) {
        // The insert's rowId becomes the entity's id; it equals _id because _id is an INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
