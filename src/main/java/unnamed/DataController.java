/*
 * Applies query requests to local record stores and queues them for sending through an
 * OutboxSender, while a SyncWorker handles syncing and stored keys. process dispatches on the
 * request's operation code to keyed updates, upserts, deletes, or enqueue-only operations. upsert
 * also records in result the key value of the row it wrote, which getResult exposes afterwards.
 * Each store-backed branch opens its own store, closes it before leaving, and queues the request
 * after the local write. Removing a store drops its name from the SyncWorker before the store is
 * deleted.
 */
package unnamed;

public final class DataController {
   private SyncWorker syncWorker = new SyncWorker();
   private OutboxSender outbox;
   private Object result;

   public DataController(ViewListener listener) {
      this.outbox = new OutboxSender(listener);
   }

   public final void flush() {
      this.outbox.cancel();
   }

   public final Object getResult() {
      return this.result;
   }

   public final boolean hasPending(String name) {
      return this.outbox.containsPending(name);
   }

   public final void startSync(boolean force, PageState page, ViewListener listener) {
      this.syncWorker.startSync(force, page, listener);
   }

   public final void removeData(String name) {
      this.syncWorker.removeKey(name);
      RecordStoreUtil.deleteStore(name);
   }

   /**
    * Clears the SyncWorker and deletes the record stores, except the ones listed below. A null
    * store list leaves all stores in place.
    */
   public final void clearAll() {
      this.syncWorker.clear();
      String[] names = RecordStoreUtil.listStores();
      if(names == null) {
         return;
      }

      for(int index = 0; index < names.length; ++index) {
         String name = names[index];
         // system stores survive a reset
         boolean keep = name.equals("system.querycache2") || name.equals("system.outbox") || name.equals("system.settings2");
         if(!keep) {
            RecordStoreUtil.deleteStore(names[index]);
         }
      }
   }

   public final void resetOutbox() {
      this.outbox.clearOutbox();
   }

   public final void requestRefresh() {
      this.outbox.scheduleSend(5);
   }

   public final void process(QueryRequest request) {
      // Codes 2 and 6 update rows found by the key column's value, 3 inserts or updates, and 4
      // deletes rows matching the request columns. Codes 7 and 8 are only queued, and any other
      // code is ignored.
      switch(request.operationCode()) {
      case 2:
      case 6: {
         RecordStore2 recordStore = RecordStoreUtil.openStore(request.table.fullName, true);
         if(recordStore == null) {
            break;
         }

         int[] matches = findMatches(recordStore, request);
         // With no key column or no matching row, nothing is written and the request is not
         // queued.
         if(matches == null || matches.length == 0) {
            recordStore.close();
            break;
         }

         int keyIndex = request.keyIndex;
         if(request.columns != null) {
            // the key column keeps its stored value
            for(int index = 0; index < request.columns.length; ++index) {
               if(request.columns[index].fieldIndex == keyIndex) {
                  request.columns[index].operand = null;
                  break;
               }
            }
         }

         // Code 6 updates every matching row and queues the request once. Code 2 updates only the
         // first match through storeAt.
         if(request.operationCode() == 6) {
            for(int index = 0; index < matches.length; ++index) {
               recordStore.updateRow(matches[index], request.columns);
            }

            this.outbox.enqueue(request);
         } else {
            this.storeAt(recordStore, request, matches[0]);
         }

         recordStore.close();
         break;
      }
      case 3: {
         RecordStore2 recordStore = RecordStoreUtil.openStore(request.table.fullName, true);
         if(recordStore == null) {
            break;
         }

         this.upsert(request, recordStore, true);
         recordStore.close();
         break;
      }
      case 4: {
         RecordStore2 recordStore = RecordStoreUtil.openStore(request.table.fullName, true);
         if(recordStore == null) {
            // A missing store or a null match list ends processing without queueing the delete. An
            // empty match list still queues it.
            return;
         }

         int[] matches = recordStore.toIndices(request.columns);
         if(matches == null) {
            recordStore.close();
            return;
         }

         for(int index = 0; index < matches.length; ++index) {
            recordStore.removeAt(matches[index]);
         }

         recordStore.close();
         this.outbox.enqueue(request);
         break;
      }
      case 7:
      case 8:
         this.outbox.enqueue(request);
         break;
      default:
         break;
      }

   }

   /**
    * Writes the request columns into the given record and queues the request. The caller keeps
    * ownership of recordStore and closes it.
    */
   public final void storeAt(RecordStore2 recordStore, QueryRequest request, int recordId) {
      recordStore.updateRow(recordId, request.columns);
      this.outbox.enqueue(request);
   }

   /**
    * Returns null when the request has no key column (keyIndex -1). Otherwise it returns the ids
    * of rows whose key field equals the request's key value.
    */
   private static int[] findMatches(RecordStore2 recordStore, QueryRequest request) {
      int keyIndex = request.keyIndex;
      if(keyIndex == -1) {
         return null;
      } else {
         return recordStore.toIndices(FilterCondition.ofValue(keyIndex, request.getValue(keyIndex)));
      }
   }

   /**
    * Returns the id of the updated or added row. result is cleared first, then set to the key
    * value on update, or on insert to the value of a type-1 column (the last such column if there
    * are several).
    */
   public final int upsert(QueryRequest request, RecordStore2 recordStore, boolean updateExisting) {
      this.result = null;
      if(updateExisting) {
         int[] matches = findMatches(recordStore, request);
         if(matches != null && matches.length > 0) {
            int recordId = matches[0];
            recordStore.updateRow(recordId, request.columns);
            this.result = request.getValue(request.keyIndex);
            this.outbox.enqueue(request);
            return recordId;
         }
      }

      Request table = request.table;
      int paramCount = table.getParamCount();
      Object[] values = new Object[paramCount];

      for(short index = 0; index < paramCount; ++index) {
         ColumnInfo column = table.getParam(index);
         Object value = request.getValue(column.index);
         if(value == null) {
            // A missing type-1 value gets a generated unique id, seeded from the user token when
            // logged in or from platform info otherwise. replaceInSource writes the id into the
            // request before it is queued below.
            if(column.type == 1) {
               String seed;
               if(SessionManager.isLoggedIn()) {
                  seed = Settings.getInstance().getUserToken();
               } else {
                  seed = AppInstaller.getPlatformInfo();
               }

               value = Utils.uniqueId(seed);
               request.replaceInSource(column.name, value.toString());
            } else {
               value = column.getDefaultValue();
            }
         }

         values[index] = value;
         if(column.type == 1) {
            this.result = value;
         }
      }

      int recordId = recordStore.addRow(values);
      this.outbox.enqueue(request);
      return recordId;
   }

   /**
    * Maps each row's string value in fieldIndex to its record id, lowercased and trimmed when
    * normalize is set; e.g. "  Foo " in row 7 becomes key "foo" mapping to 7. Rows with null
    * values are skipped. fieldIndex -1 returns null, and a store with no rows yields an empty
    * index.
    */
   public static AppCache buildIndex(RecordStore2 recordStore, int fieldIndex, boolean normalize) {
      if(fieldIndex == -1) {
         return null;
      } else {
         int[] ids = recordStore.toIndices(null);
         int count = ids != null?ids.length:0;
         AppCache index = new AppCache(count);

         for(int position = 0; position < count; ++position) {
            String value = (String)recordStore.getAt(ids[position], fieldIndex);
            if(value != null) {
               if(normalize) {
                  value = value.toLowerCase().trim();
               }

               index.put(value, new Integer(ids[position]));
            }
         }

         return index;
      }
   }
}
