/*
 * Supplies the S3 access and secret keys read from the aws.properties resource beside
 * DataDownloader, each passed through Crypto.decrypt first; if the file has no entries or loading
 * throws IOException, both getters return null.
 */
package com.telvizo.aws;

import com.telvizo.genepanel.proxy.Crypto;
import com.amazonaws.auth.AWSCredentials;

import java.io.IOException;
import java.util.Properties;

public class AgilentAWSCredentials implements AWSCredentials {

	private String accessKey;
	private String secretKey;

	public AgilentAWSCredentials() {

		Properties prop = new Properties();
		try {
			prop.load(DataDownloader.class.getResourceAsStream("aws.properties"));
			if (prop.size() > 0) {

				this.accessKey = Crypto.decrypt(((String) prop.get("AKey")).getBytes());
				this.secretKey = Crypto.decrypt(((String) prop.get("SKey")).getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getAWSAccessKeyId() {
		return accessKey;
	}

	@Override
	public String getAWSSecretKey() {
		return secretKey;
	}

}
