package com.i2c.ach;

import com.i2c.ach.database.ConnectionManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that run the jobs on the PostgreSQL database named by the ach.db.* settings:
 * every table but the code tables is emptied before each test, and the test inserts its own rows.
 */
public abstract class DbTestCase {
	protected Connection con;

	protected File dir;

	@Before
	public void connectAndClear() throws Exception {
		// The connection settings come from JVM system properties, so the tests need
		// -Dach.db.driver, -Dach.db.url, -Dach.db.user and -Dach.db.password.
		con = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"),
				System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));
		StringBuffer tables = new StringBuffer();
		ResultSet rs = con.createStatement().executeQuery("select tablename from pg_tables where schemaname = current_schema()"
				+ " and tablename not in ('ach_bat_ret_codes', 'ach_noc_codes')");
		while (rs.next())
			tables.append(tables.length() == 0 ? "" : ",").append(rs.getString(1));
		// All the tables are emptied in one statement. "restart identity" resets the serial
		// columns, and the tests rely on this because they refer to ach_batch_sr_no 1 and
		// ach_file_sr_no 1.
		sql("truncate " + tables + " restart identity");
		// Each test gets its own new folder for the outgoing, incoming and bank files.
		dir = Files.createTempDirectory("ach").toFile();
	}

	@After
	public void close() throws Exception {
		con.close();
	}

	protected void sql(String query) throws Exception {
		Statement stmt = con.createStatement();
		stmt.execute(query);
		stmt.close();
	}

	protected String value(String query) throws Exception {
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		// Only the first column of the first row is read; the method returns null when the query
		// gives no rows.
		String value = rs.next() ? rs.getString(1) : null;
		stmt.close();
		return value;
	}
}
