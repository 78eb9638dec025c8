/*
 * Declares the Room reads, inserts and delete for rows of the account table, matched by uuid, by
 * type, by name together with type, or by either of two types. getAccount and getAccountByUuid end
 * up running the same uuid query, and getAccountsByType runs the type query.
 */
package app.notes.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.hihonor.notes.db.entity.EntityAccount;

import java.util.List;

@Dao
public interface AccountDao {
    /**
     * Returns one entity. If several rows share the uuid, the implementation keeps the first row
     * the cursor gives, and it returns null when no row matches.
     */
    @Query("SELECT * from account where uuid = :uuid")
    EntityAccount findByUuid(String uuid);
    @Query("SELECT * from account where type = :type")
    List<EntityAccount> listAccountsByType(String type);
    @Query("SELECT * from account where type = :type")
    List<EntityAccount> queryAccountsByType(String type);
    @Query("SELECT * from account where uuid = :uuid")
    EntityAccount findFirstByUuid(String uuid);
    @Insert
    long[] insertAll(EntityAccount... entity);
    @Delete
    int deleteAccount(EntityAccount entity);
    @Insert
    long insertAccount(EntityAccount account);
    /**
     * A row matches when its type equals either argument. OR tests each row once, so a row is
     * listed once even when both arguments name its type.
     */
    @Query("SELECT uuid from account where type = :type1 or type = :type2")
    List<String> queryUuidsByTypes(String type1, String type2);
    @Query("SELECT * from account where account_name = :accountName AND type = :type")
    EntityAccount findByNameAndType(String accountName, String type);

    /*
     * The names the folder screens call; each runs the query of the method it hands on to.
     */
    default EntityAccount getAccount(String uuid) {
        return findByUuid(uuid);
    }

    default EntityAccount getAccountByUuid(String uuid) {
        return findFirstByUuid(uuid);
    }

    default List<EntityAccount> getAccountsByType(String type) {
        return listAccountsByType(type);
    }
}
