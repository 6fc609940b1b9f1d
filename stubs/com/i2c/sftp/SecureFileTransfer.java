/*
 * Stand-in for the platform's SFTP helper (com.i2c.sftp.SecureFileTransfer), which can't be
 * had here: lists and fetches files over SFTP with JSch, one session per call, password login,
 * no strict host key checking.
 */
package com.i2c.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.regex.Pattern;

public class SecureFileTransfer {

	private static final int TIMEOUT = 30000;

	/**
	 * Returns the names of the files in remoteDir that match pattern, where * stands for any text.
	 */
	public static Vector getFileList(String host, int port, String user, String password, String remoteDir, String pattern) throws JSchException, SftpException {
		Vector names = new Vector();
		if (pattern == null)
			return names;
		Pattern regex = wildcard(pattern);
		Session session = open(host, port, user, password);
		try {
			ChannelSftp sftp = channel(session);
			Vector entries = sftp.ls(remoteDir);
			for (int i = 0; i < entries.size(); i++) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) entries.get(i);
				if (!entry.getAttrs().isDir() && regex.matcher(entry.getFilename()).matches())
					names.add(entry.getFilename());
			}
			sftp.disconnect();
		} finally {
			session.disconnect();
		}
		return names;
	}

	/**
	 * Downloads remoteDir/remoteName to localDir/localName.
	 */
	public static void getFile(String host, int port, String user, String password, String remoteDir, String remoteName, String localDir, String localName) throws JSchException, SftpException {
		Session session = open(host, port, user, password);
		try {
			ChannelSftp sftp = channel(session);
			if (remoteDir != null && remoteDir.length() > 0)
				sftp.cd(remoteDir);
			sftp.get(remoteName, new File(localDir, localName).getPath());
			sftp.disconnect();
		} finally {
			session.disconnect();
		}
	}

	private static Session open(String host, int port, String user, String password) throws JSchException {
		Session session = new JSch().getSession(user, host, port);
		if (password != null)
			session.setPassword(password.getBytes(StandardCharsets.UTF_8));
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(TIMEOUT);
		return session;
	}

	private static ChannelSftp channel(Session session) throws JSchException {
		ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
		sftp.connect(TIMEOUT);
		return sftp;
	}

	private static Pattern wildcard(String pattern) {
		StringBuffer regex = new StringBuffer();
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				regex.append(".*");
			regex.append(Pattern.quote(parts[i]));
		}
		return Pattern.compile(regex.toString());
	}
}
