/*
 * Captures the full generic type List<EntityAttach> so Gson can deserialize attachment lists.
 */
package com.hihonor.notes.offlinecollect.provider;

import com.google.gson.reflect.TypeToken;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.List;

class AttachListTypeToken extends TypeToken<List<EntityAttach>> {
}
