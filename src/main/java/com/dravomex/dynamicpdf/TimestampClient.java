package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Timestamp client.
 */
public class TimestampClient {
	
	private static final String[] strings;

    static {
        int index = -1;
        String[] decoded = new String[12];
        int count = 0;
        int length = ""
                .length();
        char partLength = ':';
        int position = -1;
        int next = 0;
        while (length > 0) {
            int start = position + 1;
            String s = decode(80,
                    toChars(""
                    .substring(start, start + partLength)));
            next = count + 1;
            decoded[count] = s;
            position = partLength + start;
            if (position >= length) {
                break;
            }
            partLength = ""
                    .charAt(position);
            count = next;
        }
        int secondLength = "".length();
        char secondPartLength = '\u0006';
        while (secondLength > 0) {
            index++;
            String s = decode(90,
                    toChars(""
                    .substring(index, index + secondPartLength)));
            int following = next + 1;
            decoded[next] = s;
            index += secondPartLength;
            if (index >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(index);
            next = following;
        }
        strings = decoded;
    }
    
    private static String decode(final int key, final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            char c = array[i];
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 200;
                    break;
                }
                case 1: {
                    mask = 176;
                    break;
                }
                case 2: {
                    mask = 52;
                    break;
                }
                case 3: {
                    mask = 150;
                    break;
                }
                case 4: {
                    mask = 16;
                    break;
                }
                case 5: {
                    mask = 112;
                    break;
                }
                default: {
                    mask = 184;
                    break;
                }
            }
            array[i] = (char)(mask ^ key ^ c);
        }
        return new String(array).intern();
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xb8;
        }
        return charArray;
    }
    

    public TimestampClient() {
		super();
	}

	/**
     * Requests a timestamp.
     *
     * @param data The data to request a timestamp for.
     * @param hashAlgorithm The hashing algorithm to use for the timestamp.
     * @param timestampServer The TimestampServer to connect to.
     * @return A byte array containing the timestamp token.
     * @throws Exception Thrown when an error occurs.
     */
    public byte[] requestTimestamp(byte[] data, String hashAlgorithm, TimestampServer timestampServer) throws Exception {
        Random random = new Random();
        String saveAs[] = SignatureBlock.getStrings();
        int nonce = 0;
        byte[] timeStampToken = null;
        nonce = random.nextInt(1073741824);
        TimestampResponse timestampResp = null;
        byte[] tsaResponse = null;
        TimestampRequest timestampReq = new TimestampRequest(hashAlgorithm, data, true, nonce);
        try {
            byte[] request = timestampReq.getEncoded();
            URL url = new URL(timestampServer.getUrl());
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // a time stamp query over HTTP (RFC 3161, 3.4)
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/timestamp-query");
            httpConnection.setRequestProperty("Content-Transfer-Encoding", "binary");
            httpConnection.setRequestProperty("Content-Length", "" + request.length);
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            if (timestampServer.getUserName() != "" && timestampServer.getPassword() != "") {
                String authorization;
                // HTTP basic authentication (RFC 7617): user-id ":" password
                authorization = timestampServer.getUserName()
                        + ":"
                        + timestampServer.getPassword();
                String line = authorization.toString();
                authorization = Base64.encode(line.getBytes());
                authorization = "Basic " + authorization;
                httpConnection.setRequestProperty("Authorization",authorization);
            }
            OutputStream out = httpConnection.getOutputStream();
            out.write(request);
            out.flush();
            InputStream response = httpConnection.getInputStream();
            byte[] readBuffer = new byte[16384];

            //read the http response into a buffer
            int bytesRead = 0;
            bytesRead = response.read(readBuffer, 0, readBuffer.length);
            //check if there are more bytes available to read.
            do {
                int read = response.read(readBuffer, bytesRead, readBuffer.length
                        - bytesRead);

                if (read > 0) {
                    bytesRead = bytesRead + read;
                } else {
                    break;
                }
            } while (saveAs == null);
            //copy the http response into a byte array to pass to TimestampResponse
            tsaResponse = new byte[bytesRead];
            System.arraycopy(readBuffer, 0, tsaResponse, 0, bytesRead);
            //create a response byte stream for TimestampResponse
            ByteArrayInputStream tsaResponseStream = new ByteArrayInputStream(
                    tsaResponse);
            //read the response from the TSA Server
            timestampResp = new TimestampResponse(tsaResponseStream);

            timestampResp.parse();
            if (timestampResp.getStatus() == 0 || timestampResp.getStatus() == 1) {
                if (timestampReq.getHashAlgorithm() == timestampResp
                        .getHashAlgorithm()) {
                    int flaghashcompare = 1;
                    for (int i = 0; i < 20; i++) {
                        if (timestampReq.getHashedMessage()[i] != timestampResp
                                .getHashedMessage()[i]) {
                            flaghashcompare = 0;
                        }
                        if (saveAs != null) {
                            break;
                        }
                    }
                    if (!timestampReq.getPolicyId().equalsIgnoreCase(timestampResp.getPolicyId()) || flaghashcompare == 0) {
                        throw new TimestampException(strings[1]);
                    }
                } else {
                    throw new TimestampException(strings[0]);
                }
            } else {
                throw new TimestampException(strings[8]);
            }
        } catch (MalformedURLException e) {
            throw new TimestampException(strings[2]);
        } catch (IOException e) {
        }
        timeStampToken = timestampResp.getData();

        return timeStampToken;
    }
    
    private static MalformedURLException rethrow(MalformedURLException inception) {
        return inception;
    }
    
}
