package com.gp.image;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes a chart image in a file format chosen by its extension ("png", "jpg", "jpeg", "gif",
 * "bmp"), as bytes or into a file the user picks.
 */
public class ImImageWriter
{
	private String format = "png";

	public ImImageWriter()
	{
	}

	public void setImageFormat(String ext)
	{
		format = ext.toLowerCase();
	}

	public byte[] getBytes(Image image) throws IOException
	{
		// An opaque RGB copy, so every format gets the same pixels; areas the image leaves
		// transparent come out black.
		BufferedImage buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		buffer.getGraphics().drawImage(image, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer knows the format, which would otherwise pass
		// as an empty byte array.
		if (!ImageIO.write(buffer, format, out))
			throw new IOException("No image writer for " + format);
		return out.toByteArray();
	}

	/**
	 * Asks where to save; a cancelled dialog writes nothing.
	 */
	public void saveAs(Image image, String name) throws IOException
	{
		Frame owner = new Frame();
		try {
			FileDialog dialog = new FileDialog(owner, "Save As", FileDialog.SAVE);
			dialog.setFile((name == null ? "chart" : name) + "." + format);
			dialog.setVisible(true);
			// getFile is null when the dialog was cancelled.
			if (dialog.getFile() == null) return;
			FileOutputStream out = new FileOutputStream(new File(dialog.getDirectory(), dialog.getFile()));
			try {
				out.write(getBytes(image));
			} finally {
				out.close();
			}
		} finally {
			// The hidden owner frame exists only for the dialog and is disposed even when writing
			// fails.
			owner.dispose();
		}
	}
}
