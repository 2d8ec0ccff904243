/*
 * Reads and writes the content items attached to a content holder, keyed by content role, with the
 * primary role as the default. getAppData finds the first item of a role, getContentStream opens
 * that item inside a short transaction with download events suppressed, and getContentBytes and
 * getContentObject turn the stream into bytes or a deserialized object. setContents and
 * copyContents each run in one transaction: they delete an existing primary item and create a
 * fresh one, but reuse and overwrite an existing item of any other role. Failures are wrapped in
 * WTException, except in getContentObject, which prints the trace and returns null.
 */
package com.lorlevik.ddl.wtutil;

import com.lorlevik.ddl.util.SerializerTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.content.DataFormatReference;
import wt.fc.ObjectIdentifier;
import wt.fc.QueryResult;
import wt.pom.Transaction;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class ContentHolderHelper
{
	/**
	 * Reads primary content with no label for the buffer-size warning.
	 */
	public static byte[] getContentBytes(ContentHolder holder, int bufSize) throws WTException
	{
		return getContentBytes(holder, bufSize, null);
	}
	public static byte[] getContentBytes(ContentHolder holder, int bufSize, String label) throws WTException
	{
		return getContentBytes(holder, bufSize, label, ContentRoleType.PRIMARY);
	}
	/**
	 * Returns null when the holder has no item of the role. bufSize goes to
	 * SerializerTools.getStreamBytes and is also the warning threshold. For example, with bufSize
	 * 8192 and 20000 bytes read, it prints that 8K is too small and at least 19K is needed; both
	 * figures are truncated by integer division.
	 */
	public static byte[] getContentBytes(ContentHolder holder, int bufSize, String label, ContentRoleType role) throws WTException
	{
		byte[] result = null;
		InputStream is = null;

		try
		{
			is = getContentStream(holder, role);

			if(is != null)
			{
				result = SerializerTools.getStreamBytes(is, bufSize);

				// warn and suggest if buffer size needs to be increased
				if(result != null && result.length > bufSize)
				{
					if(label == null) label = "";
					System.err.println("Warning: " + label + " buffer size " + (bufSize / 1024) + "K"
						+ " is too small. Need at least " + (result.length / 1024) + "K for efficiency");
				}
			}
		}
		catch(Exception e)
		{
			throw new WTException(e);
		}
		finally
		{
			// A close error is only printed, so it never replaces the result or an exception
			// already on its way out.
			if(is != null) try { is.close(); } catch(IOException e) { System.out.println("Error closing stream: " + e.getLocalizedMessage()); e.printStackTrace(); }
		}

		return result;
	}

	/**
	 * Returns the content stream of the first item with the given role, or null if there is none.
	 */
	public static InputStream getContentStream(ContentHolder holder, ContentRoleType role) throws WTException
	{
		InputStream result = null;
		Transaction tx = null;

		try
		{
			// Reloads the holder through the content service before its items are queried by role.
			ContentHolder contentHolder = ContentHelper.service.getContents(holder);
			ApplicationData ad = getAppData(contentHolder, role);
			if(ad != null)
			{
				// The caller owns the returned stream and must close it, as getContentBytes does.
				tx = new Transaction();
				tx.start();

				// do not generate download events
				ContentServerHelper.service.skipDownloadEvents();

				result = ContentServerHelper.service.findContentStream(ad);
				tx.commit();
				// Clearing tx after commit stops the finally block from rolling back. A failure
				// before this point leaves tx set and triggers a rollback.
				tx = null;
			}
		}
		catch(Exception e)
		{
			throw new WTException(e);
		}
		finally
		{
			if(tx != null) tx.rollback(); tx = null;
		}

		return result;
	}

	/**
	 * Serializes the object and stores it as primary content.
	 */
	public static void updateContents(ContentHolder holder, Serializable dobj) throws IOException, WTException
	{
		updateContents(holder, dobj, ContentRoleType.PRIMARY);
	}

	/**
	 * A property veto from the content service is rethrown as WTException.
	 */
	public static void deleteContents(ContentHolder contentHolder, ContentItem ad) throws WTException
	{
		try
		{
			ContentServerHelper.service.deleteContent(contentHolder, ad);
		}
		catch(WTPropertyVetoException e)
		{
			throw new WTException(e);
		}
	}

	/**
	 * The base file name is the persisted object id, or the role's string value when the holder
	 * has no object identifier. An existing item of the role is overwritten, or replaced for the
	 * primary role.
	 */
	public static void setContents(ContentHolder contentHolder, byte[] data, ContentRoleType role) throws IOException, WTException
	{
		ObjectIdentifier oid = contentHolder.getPersistInfo().getObjectIdentifier();
		// The long id becomes its decimal text, so id 12345 gives the file name 12345.
		String baseName = (oid == null) ? role.getStringValue() : "" + oid.getId();
		setContents(contentHolder, data, role, baseName, null, true);
	}

	/**
	 * When doExisting is false, no lookup is done and a new item of the role is always added. When
	 * it is true, the first existing item of the role is deleted for the primary role or reused
	 * for any other role. A reused item keeps its file name, description and format, and only its
	 * bytes are replaced. A new item's description is the holder's class name, a space and the
	 * file name; it gets a format only when formatName is non-null.
	 */
	public static void setContents(ContentHolder contentHolder, byte[] data, ContentRoleType role,
		String fileName, String formatName, boolean doExisting) throws IOException, WTException
	{
		Transaction tx = new Transaction();
		ByteArrayInputStream bais = null;
		ApplicationData ad = null;

		try
		{
			tx.start();

			if(doExisting)
			{
				// Reassigning contentHolder makes the later delete, create and update act on the
				// reloaded holder.
				contentHolder = ContentHelper.service.getContents(contentHolder);
				ad = getAppData(contentHolder, role);
			}

			if(ad != null && role.equals(ContentRoleType.PRIMARY))
			{
				// always delete primary content
				ContentServerHelper.service.deleteContent(contentHolder, ad);
				ad = null;
			}

			if(ad == null)
			{
				ad = ApplicationData.newApplicationData(contentHolder);
				String contentHolderName = contentHolder.getClassInfo().getClassname();
				ad.setFileName(fileName);
				ad.setDescription(contentHolderName + " " + fileName);

				if(formatName != null)
				{
					DataFormatReference fref = DataFormatReference.newDataFormatReference(formatName);
					ad.setFormat(fref);
				}

				ad.setRole(role);
			}

			bais = new ByteArrayInputStream(data);
			ContentServerHelper.service.updateContent(contentHolder, ad, bais);
			tx.commit();
			tx = null;
		}
		catch(Exception e)
		{
			throw new WTException(e);
		}
		finally
		{
			// The rollback runs only if commit was not reached. The byte stream is closed in both
			// cases.
			if(tx != null) tx.rollback(); tx = null;
			if(bais != null) bais.close();
		}
	}

	public static void updateContents(ContentHolder holder, Serializable dobj, ContentRoleType role) throws IOException, WTException
	{
		// 4 KB is only the starting capacity; the buffer grows to fit the serialized form.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 4);
		SerializerTools.serialize(baos, dobj);

		byte[] data = baos.toByteArray();
		// The three-argument setContents names the item after the holder's object id and
		// overwrites an existing item of the role.
		setContents(holder, data, role);
	}

	/**
	 * The target must already be persisted, because a new item is named by its object id. For
	 * example, id 4711 gives file name 4711 and a description of the class name followed by 4711.
	 */
	public static void copyContents(ContentHolder from, ContentHolder to, ContentRoleType role, String fileName, int bufSize) throws IOException, WTException
	{
		Transaction tx = new Transaction();
		ApplicationData ad = null;
		InputStream is = null;

		try
		{
			tx.start();
			ContentHolder ah = ContentHelper.service.getContents(to);
			ad = getAppData(ah, role);

			if(ad != null && role.equals(ContentRoleType.PRIMARY))
			{
				// always delete primary content
				ContentServerHelper.service.deleteContent(ah, ad);
				ad = null;
			}

			if(ad == null)
			{
				ad = ApplicationData.newApplicationData(ah);
				String contentHolderName = ah.getClassInfo().getClassname();
				long id = ah.getPersistInfo().getObjectIdentifier().getId();
				ad.setFileName("" + id);
				ad.setDescription(contentHolderName + " " + id);
				ad.setRole(role);
			}
			else if(role.equals(ContentRoleType.PRIMARY))
			{
				// always delete primary content
				ContentServerHelper.service.deleteContent(ah, ad);
			}

			is = getContentStream(from, role);
			// getContentStream opens its own transaction while this one is active. The source
			// stream is closed in the finally block after the update.
			ContentServerHelper.service.updateContent(ah, ad, is);
			tx.commit();
			tx = null;
		}
		catch(Exception e)
		{
			throw new WTException(e);
		}
		finally
		{
			if(tx != null) tx.rollback(); tx = null;
			if(is != null) is.close();
		}
	}

	public static Serializable getContentObject(ContentHolder holder, int bufSize)
	{
		return getContentObject(holder, bufSize, ContentRoleType.PRIMARY);
	}

	/**
	 * Returns null both when there is no content of the role and when reading or deserializing
	 * fails, so callers cannot tell these cases apart.
	 */
	public static Serializable getContentObject(ContentHolder holder, int bufSize, ContentRoleType role)
	{
		Serializable dobj = null;

		try
		{
			byte[] data = getContentBytes(holder, bufSize, null, role);
			if(data != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				dobj = (Serializable) SerializerTools.deserialize(bais);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return dobj;
	}

	/**
	 * Returns the first ApplicationData of the given role, or null if there is none.
	 */
	private static ApplicationData getAppData(ContentHolder holder, ContentRoleType role) throws WTException
	{
		// Only the first element of the query result is used; any further items of the role are
		// ignored.
		QueryResult qr = ContentHelper.service.getContentsByRole(holder, role);

		ApplicationData ad = null;
		if(qr.hasMoreElements())
		{
			ad = (ApplicationData) qr.nextElement();
		}

		return ad;
	}
}
