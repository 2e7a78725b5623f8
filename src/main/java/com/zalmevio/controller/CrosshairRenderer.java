/*
 * Draws a small plus-shaped crosshair centred on a given point, layering a translucent offset
 * shadow, a white outline, a grey fill and a white centre unit. draw() saves all GL attributes and
 * both matrices first and restores them at the end, so the caller's render state is unchanged. The
 * helper methods rely on the projection and blend setup made in draw().
 */
package com.zalmevio.controller;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

import unnamed.agd;

public class CrosshairRenderer {

	private static final int GAP = 1;
	private static final int ARM = 3;
	private static final int SHADOW = 1;

	private static final float SHADOW_R = 0.0f, SHADOW_G = 0.0f, SHADOW_B = 0.0f, SHADOW_A = 0.55f;
	private static final float OUTLINE_R = 1.0f, OUTLINE_G = 1.0f, OUTLINE_B = 1.0f, OUTLINE_A = 1.0f;
	private static final float FILL_R = 0.365f, FILL_G = 0.365f, FILL_B = 0.365f, FILL_A = 1.0f;
	private static final float CENTER_R = 1.0f, CENTER_G = 1.0f, CENTER_B = 1.0f, CENTER_A = 1.0f;

	public void draw(Minecraft mc, int cx, int cy) {
		// Covers the blend, depth, lighting, texture and colour changes made below; glPopAttrib
		// restores them.
		GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);

		agd scaled = new agd(mc.A, mc.d, mc.e);
		int screenW = scaled.a();
		int screenH = scaled.b();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// Bottom and top are swapped so y grows downward, with the origin at the top left.
		GL11.glOrtho(0.0D, screenW, screenH, 0.0D, -1000.0D, 3000.0D);

		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();

		GL11.glTranslatef(0.0f, 0.0f, 500.0f);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_LIGHTING);

		// The shadow is the outline shape shifted one unit right and down, drawn first so the
		// later layers cover most of it.
		drawCrosshairShape(cx + SHADOW, cy + SHADOW, SHADOW_R, SHADOW_G, SHADOW_B, SHADOW_A);

		drawOutline(cx, cy, OUTLINE_R, OUTLINE_G, OUTLINE_B, OUTLINE_A);

		drawFill(cx, cy, FILL_R, FILL_G, FILL_B, FILL_A);

		GL11.glColor4f(CENTER_R, CENTER_G, CENTER_B, CENTER_A);
		drawQuad(cx, cy, cx, cy);

		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);

		GL11.glPopAttrib();
	}

	private void drawCrosshairShape(int cx, int cy, float r, float g, float b, float a) {
		drawOutline(cx, cy, r, g, b, a);
	}

	private void drawOutline(int cx, int cy, float r, float g, float b, float a) {
		int gap = GAP;
		int arm = ARM;
		GL11.glColor4f(r, g, b, a);
		// With GAP 1 and ARM 3 the top arm spans cx-1..cx+1 and cy-4..cy, a 3 by 5 block; the
		// final quad is the 3 by 3 centre block.
		drawQuad(cx - gap, cy - gap - arm, cx + gap, cy - gap + 1);
		drawQuad(cx - gap, cy + gap - 1, cx + gap, cy + gap + arm);
		drawQuad(cx - gap - arm, cy - gap, cx - gap + 1, cy + gap);
		drawQuad(cx + gap - 1, cy - gap, cx + gap + arm, cy + gap);
		drawQuad(cx - gap, cy - gap, cx + gap, cy + gap);
	}

	private void drawFill(int cx, int cy, float r, float g, float b, float a) {
		int gap = GAP;
		int arm = ARM;
		int inset = 1;
		GL11.glColor4f(r, g, b, a);

		// Each fill arm is one unit wide and stops one unit short of the outline tip; e.g. the top
		// fill covers cy-3..cy-1, leaving a one-unit white border.
		drawQuad(cx, cy - gap - arm + inset, cx, cy - gap);

		drawQuad(cx, cy + gap, cx, cy + gap + arm - inset);

		drawQuad(cx - gap - arm + inset, cy, cx - gap, cy);
		
		drawQuad(cx + gap, cy, cx + gap + arm - inset, cy);
		drawQuad(cx - gap + inset, cy - gap + inset, cx + gap - inset, cy + gap - inset);
	}

	// Both corners are included: drawQuad(cx, cy, cx, cy) fills one unit.
	private void drawQuad(int x1, int y1, int x2, int y2) {
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x1, y1);
		GL11.glVertex2f(x1, y2 + 1);
		GL11.glVertex2f(x2 + 1, y2 + 1);
		GL11.glVertex2f(x2 + 1, y1);
		GL11.glEnd();
	}
}
