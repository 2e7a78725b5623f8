/*
 * Swaps the native mouse pointer for an invisible one and back. The invisible cursor is built once
 * at construction, and a flag tracks whether it is applied, so repeated hide() or show() calls do
 * nothing.
 */
package com.zalmevio.controller;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

public class CursorHelper {

	private Cursor transparentCursor = null;
	private boolean cursorHidden = false;

	public CursorHelper() {
		createTransparentCursor();
	}

	private void createTransparentCursor() {
		try {
			int size = Cursor.getMinCursorSize();
			// Every pixel is 0, so alpha is zero and the smallest cursor size allowed is fully
			// transparent. If creation fails the field stays null and hide() never acts.
			IntBuffer images = BufferUtils.createIntBuffer(size * size);
			for (int i = 0; i < size * size; i++) {
				images.put(0);
			}
			images.flip();
			transparentCursor = new Cursor(size, size, 0, 0, 1, images, null);
		} catch (Exception e) {
			System.out.println("[ZalmeVio] Could not create transparent cursor: " + e.getMessage());
		}
	}

	public void hide() {
		if (!cursorHidden && transparentCursor != null) {
			try {
				Mouse.setNativeCursor(transparentCursor);
				cursorHidden = true;
			} catch (Exception e) {
			}
		}
	}

	public void show() {
		if (cursorHidden) {
			try {
				Mouse.setNativeCursor(null);
				cursorHidden = false;
			} catch (Exception e) {
			}
		}
	}

	public boolean isHidden() {
		return cursorHidden;
	}
}
