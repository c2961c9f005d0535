/*
 * Checks SDK init against the local server in three cases: a known game, an appid the server no
 * longer knows, and a stopped server.
 */
package com.brilatix.demo;

import org.junit.Test;

public class InitTest extends SdkTest {
	@Test
	public void initSucceedsForAKnownGame() {
		launchGame();
		await(() -> printed().contains("init success"));
	}

	@Test
	public void initFailsForAGameTheServerDoesNotKnow() {
		server.apps.clear();
		launchGame();
		await(() -> printed().contains("init error"));
	}

	@Test
	public void initFailsWhenTheServerCannotBeReached() {
		server.stop();
		launchGame();
		await(() -> printed().contains("init error"));
	}
}
