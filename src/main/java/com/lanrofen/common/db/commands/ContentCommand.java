/*
 * Builds commands that read, write and delete rows of the Content table together with its
 * ContentPerson, Image and provider links. query wraps fillAnyNullsFromDb in a QueuedCommand whose
 * post action runs nested person and image queries on the same database handle through
 * executeRecursive. fillAnyNullsFromDb copies stored columns only into fields that are still
 * unset, so values already on the object win over stored ones. upsert merges stored values the
 * same way for a known id, writes the row with REPLACE, then writes persons and images at once and
 * enqueues provider relinking to run later. Dates are stored as whole seconds and multiplied back
 * to milliseconds on read.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ContentCommand {

    private static final String LOGGING_TAG = "ContentCommand";

    /**
     * Starts from an empty Content carrying only the id, so every field it ends up with comes from
     * the database row and the nested queries.
     */
    public static QueuedCommand query(long contentId) {
        final Content content = new Content();
        content.setId(contentId);
        final QueryCommand<Content> fillAnyNullsQuery = fillAnyNullsFromDb(content);
        // The post action refers to command, so the command is created first with no action and
        // the action is attached afterwards at setPostAction.
        final QueuedCommand command = new QueuedCommand(fillAnyNullsQuery, null);

        QueuedCommand.PostAction action = new QueuedCommand.PostAction() {
            @Override
            public void executeAfterCommand() {
                // Execute the command recursively so all ContentPerson's and Person's are acquired
                commandDbRecursiveGetAssociatedContentPersons(content, command.mDatabase);

                // Execute the command recursively so all images are acquired
                QueryCommand<Image> contentImageQuery = ImageCommand.queryFromContent(content.getId());
                // Runs on the queued command's database handle instead of enqueueing, so the
                // images are in place as soon as the post action returns.
                CommandDatabase.getInstance().executeRecursive(command.mDatabase, contentImageQuery);
                List<Image> relatedContentImageEntities = contentImageQuery.getOutputItems();
                // Each image is linked both ways: it points back to the content and the content
                // lists it.
                for (Image image : relatedContentImageEntities) {
                    image.setContent(content);
                    content.addRelatedImage(image);
                }
            }
        };
        command.setPostAction(action);
        return command;
    }

    /**
     * The returned query outputs the same Content object it was given, filled in place; a missing
     * row or a read error leaves the output list empty.
     */
    public static QueryCommand<Content> fillAnyNullsFromDb(final Content content) {

        return new QueryCommand<Content> () {

            @Override
            protected Cursor createCursor() {
                // Selects at most the one row whose _id matches the content; the column order here
                // fixes the cursor indices used below.
                return mDatabase.query(
                        "Content",
                        new String[] {"name", "contentDescription", "contentType",
                                "startDate", "endDate", "image2x3Uri",
                                "image4x3Uri", "isAdult", "image2x3Name",
                                "image4x3Name", "originalDate", "userRating",
                                "watchlistAddDate"},
                        "_id=?",
                        new String[] {String.valueOf(content.getId())},
                        null,
                        null,
                        null,
                        null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {

                int rowsRetrieved = 0;
                // When no row matches, nothing is added and 0 is returned, leaving the content as
                // it was.
                if (cursor.moveToFirst()) {
                    try {
                        // Note: The order of these fields must correspond to the order specified in the "columns" row argument when creating the cursor above
                        if (content.getName() == null)
                            content.setName(cursor.getString(0));
                        if (content.getContentDescription() == null)
                            content.setContentDescription(cursor.getString(1));
                        // Content type is stored as an enum ordinal; the isNull check keeps a NULL
                        // column from being read as a number.
                        if (content.getContentType() == null && !cursor.isNull(2))
                            content.setContentType(Content.ContentType.values()[cursor.getInt(2)]);
                        if (content.getStartDate() == null && !cursor.isNull(3))
                            content.setStartDate(new Date(cursor.getLong(3) * 1000)); // Java_time = unix_time * 1000
                        if (content.getEndDate() == null && !cursor.isNull(4))
                            content.setEndDate(new Date(cursor.getLong(4) * 1000)); // Java_time = unix_time * 1000
                        if (content.getImage2x3Uri() == null)
                            content.setImage2x3Uri(cursor.getString(5));
                        if (content.getImage4x3Uri() == null)
                            content.setImage4x3Uri(cursor.getString(6));
                        // Read without a NULL check: a stored 1 gives true, and any other value
                        // gives false.
                        if (content.getIsAdult() == null)
                            content.setIsAdult(cursor.getInt(7) == 1);
                        if (content.getImage2x3Name() == null)
                            content.setImage2x3Name(cursor.getString(8));
                        if (content.getImage4x3Name() == null)
                            content.setImage4x3Name(cursor.getString(9));
                        if (content.getOriginalDate() == null && !cursor.isNull(10))
                            content.setOriginalDate(new Date(cursor.getLong(10) * 1000));
                        // The rating is a float, so 0 stands for unset.
                        if (content.getUserRating() == 0 && !cursor.isNull(11))
                            content.setUserRating(cursor.getFloat(11));
                        if (content.getWatchlistAddDate() == null && !cursor.isNull(12))
                            content.setWatchlistAddDate(new Date(cursor.getLong(12) * 1000));

                    } catch (Exception ex) {
                        Log.e(LOGGING_TAG, "Failed to set any null fields from db", ex);
                        return 0;
                    }

                    // The output holds the caller's own Content object, not a copy.
                    mOutputItems.add(content);
                    rowsRetrieved = 1;
                }

                return rowsRetrieved;
            }
        };
    }

    /**
     * Runs the ContentPerson query for this content at once on the given handle, then links each
     * result back to the content and adds it to the content's list.
     */
    static void commandDbRecursiveGetAssociatedContentPersons(Content content, SQLiteDatabase db) {
        //
        // Execute the command recursively so all ContentPerson's and Person's are acquired
        //

        QueryCommand<ContentPerson> contentPersonQuery = ContentPersonCommand.queryContentPersonFromContent(content.getId());
        CommandDatabase.getInstance().executeRecursive(db, contentPersonQuery);
        List<ContentPerson> relatedContentPersonEntities = contentPersonQuery.getOutputItems();
        for (ContentPerson contentPerson : relatedContentPersonEntities) {
            contentPerson.setContent(content);
            content.addContentPerson(contentPerson);
        }
    }

    /**
     * Same pattern as for persons, but for images: runs the image query at once on the given
     * handle and links every image both ways.
     */
    static void commandDbRecursiveGetAssociatedContentImages(Content content, SQLiteDatabase db) {
        //
        // Execute the command recursively so all images are acquired
        //

        QueryCommand<Image> contentImageQuery = ImageCommand.queryFromContent(content.getId());
        CommandDatabase.getInstance().executeRecursive(db, contentImageQuery);
        List<Image> relatedImages = contentImageQuery.getOutputItems();
        for (Image image : relatedImages) {
            image.setContent(content);
            content.addRelatedImage(image);
        }
    }

    /**
     * Deletes the content row by its id and returns the number of rows removed; child and link
     * rows are not touched here.
     */
    public static DatabaseCommand delete(final Content content) {
        return new DeleteCommand() {
            @Override
            public long executeDelete() {
                final long id = content.getId();
                return mDatabase.delete("Content", "_id = " + id, null);
            }
        };
    }

    /**
     * Returns an UpsertCommand that writes the content row and then its persons, images and
     * provider links, ending by storing the row id on the content.
     */
    public static UpsertCommand upsert(final Content content) {
        return new UpsertCommand() {
            @Override
            protected ContentValues createContentValues() {
                ContentValues values = new ContentValues();

                Content.ContentType contentType = content.getContentType();

                // For a known id, stored values are first merged into any unset fields, so that
                // the REPLACE below does not blank columns the caller left empty. contentType is
                // read again afterwards because the merge may have filled it.
                if (content.getId() != 0) {

                    CommandDatabase.getInstance().executeRecursive(mDatabase, ContentCommand.fillAnyNullsFromDb(content));
                    contentType = content.getContentType();

                    // Only a known id is written; otherwise _id is left out, and the id returned
                    // by the insert becomes the content's id at the end of upsert.
                    values.put("_id", content.getId());
                }

                values.put("contentDescription", content.getContentDescription());

                if (contentType != null) {
                    values.put("contentType", contentType.ordinal());
                }

                // Milliseconds are divided down to whole seconds, so 1500 ms is stored as 1; a
                // null date is stored as NULL.
                values.put("endDate", (content.getEndDate() != null) ? content.getEndDate().getTime()/1000 : null);
                values.put("image2x3Name", content.getImage2x3Name());
                values.put("image2x3Uri", content.getImage2x3Uri());
                values.put("image4x3Name", content.getImage4x3Name());
                values.put("image4x3Uri", content.getImage4x3Uri());
                // A null isAdult is stored as 0, the same as false.
                values.put("isAdult", Boolean.TRUE.equals(content.getIsAdult()) ? 1 : 0);
                values.put("name", content.getName());
                values.put("ordinal", content.getOrdinal());
                values.put("originalDate", (content.getOriginalDate() != null) ? content.getOriginalDate().getTime()/1000 : null);
                values.put("startDate", (content.getStartDate() != null) ? content.getStartDate().getTime()/1000 : null);
                // A rating of 0 is written as is, and fillAnyNullsFromDb treats 0 as unset on the
                // way back.
                values.put("userRating", content.getUserRating());
                values.put("watchlistAddDate", (content.getWatchlistAddDate() != null) ? content.getWatchlistAddDate().getTime()/1000 : null);

                return values;
            }

            @Override
            protected long upsert(ContentValues values) {
                // Rely on REPLACE conflict resolution (ON CONFLICT REPLACE)
                final long contentId = mDatabase.insertWithOnConflict("Content", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // Person and image writes below use contentId from the insert, so the child rows
                // for new content point at its new key.
                CommandDatabase db = CommandDatabase.getInstance();

                // ContentPerson and Person upsert
                for (ContentPerson contentPerson : content.getContentPersonList()) {
                    // The Person is written before the ContentPerson row that refers to it by
                    // personId.
                    db.executeRecursive(mDatabase, PersonCommand.upsert(contentPerson.getPerson()));
                    db.executeRecursive(mDatabase, ContentPersonCommand.upsert(contentPerson, contentId));
                }

                // Iterates over a snapshot, so changes to the content's image collection during
                // the loop don't affect it.
                ArrayList<Image> images = new ArrayList<Image>(content.getRelatedImages());
                for (Image relImage : images) {
                    db.executeRecursive(mDatabase, ImageCommand.upsert(relImage, contentId));
                }

                Set<Provider> providers;

                // Only Title and Delivery carry providers; any other content type skips provider
                // linking.
                if (content instanceof Title) {
                    providers = ((Title)content).getProviders();
                } else if (content instanceof Delivery) {
                    providers = ((Delivery)content).getProviders();
                } else {
                    providers = null;
                }

                // Provider commands are enqueued rather than run here: all links for the content
                // are dropped first, then each provider is written and linked again. A null or
                // empty set leaves the existing links in place.
                if (providers != null && !providers.isEmpty()) {
                    db.enqueueCommand(ProviderCommand.disassociateAll(content));
                    for (Provider provider : providers) {
                        db.enqueueCommand(ProviderCommand.upsert(provider));
                        db.enqueueCommand(ProviderCommand.associate(content, provider));
                    }
                }

                // Writes the stored key back onto the object, so new content carries its assigned
                // id after the command runs.
                content.setId(contentId);
                return contentId;
            }
        };
    }


    /**
     * Builds a plain insert of one ContentProvider link row from the provider's id and the
     * content's id.
     */
    private static InsertCommand addProvider(final Content content, final Provider provider) {

        return new InsertCommand() {

            @Override
            protected ContentValues createContentValues() {
                ContentValues contentValues = new ContentValues();

                contentValues.put("ProviderId", provider.getId());
                if (!content.getIsCached()) {
                }

                contentValues.put("ContentId", content.getId());

                return contentValues;
            }

            @Override
            protected long insert(ContentValues contentValues) {
                // Returns the new row id, or -1 if the insert failed.
                return mDatabase.insert("ContentProvider", null, contentValues);
            }
        };
    }

    /**
     * Removes every ContentProvider link row for the content's id and returns how many were
     * removed.
     */
    private static DeleteCommand deleteProviders(final Content content) {
        return new DeleteCommand() {

            @Override
            public long executeDelete() {
                return mDatabase.delete("ContentProvider", "ContentId=?",
                        new String[] {String.valueOf(content.getId())});
            }
        };
    }
}
